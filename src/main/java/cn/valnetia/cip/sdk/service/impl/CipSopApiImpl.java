/*
 * Exposes the cryptographic service operations as single calls on a shared ApiClient. These cover
 * SM2 sign, verify, encrypt and decrypt, HMAC, random generation, P10 generation, symmetric
 * encrypt and decrypt, and key pair apply, recover, import and public key export. No method
 * transforms its input or output: the typed request goes to execute and the typed response comes
 * back. The uppercase method names carry @Override, so they must match the interface and cannot be
 * renamed here alone.
 */
package cn.valnetia.cip.sdk.service.impl;

import cn.valnetia.cip.sdk.ApiClient;
import cn.valnetia.cip.sdk.ApiException;
import cn.valnetia.cip.sdk.DefaultApiClient;
import cn.valnetia.cip.sdk.request.sop.cip.ApiByteCipDecryptSm2Request;
import cn.valnetia.cip.sdk.request.sop.cip.ApiByteCipEncryptHMACAlgorithmRequest;
import cn.valnetia.cip.sdk.request.sop.cip.ApiByteCipEncryptSm2Request;
import cn.valnetia.cip.sdk.request.sop.cip.ApiByteCipSignSm2Request;
import cn.valnetia.cip.sdk.request.sop.cip.ApiByteCipVerifySm2Request;
import cn.valnetia.cip.sdk.request.sop.cip.KeyPairApplyRequest;
import cn.valnetia.cip.sdk.request.sop.cip.KeyPairImportRequest;
import cn.valnetia.cip.sdk.request.sop.cip.KeyPairRecoverRequest;
import cn.valnetia.cip.sdk.request.sop.cip.P10GenRequest;
import cn.valnetia.cip.sdk.request.sop.cip.RandomGenRequest;
import cn.valnetia.cip.sdk.request.sop.cip.Sm2PubExportRequest;
import cn.valnetia.cip.sdk.request.sop.cip.SymmetricDecryptRequest;
import cn.valnetia.cip.sdk.request.sop.cip.SymmetricEncryptRequest;
import cn.valnetia.cip.sdk.response.sop.cip.ApiByteCipDecryptSm2Response;
import cn.valnetia.cip.sdk.response.sop.cip.ApiByteCipEncryptHMACAlgorithmResponse;
import cn.valnetia.cip.sdk.response.sop.cip.ApiByteCipEncryptSm2Response;
import cn.valnetia.cip.sdk.response.sop.cip.ApiByteCipSignSm2Response;
import cn.valnetia.cip.sdk.response.sop.cip.ApiByteCipVerifySm2Response;
import cn.valnetia.cip.sdk.response.sop.cip.KeyPairApplyResponse;
import cn.valnetia.cip.sdk.response.sop.cip.KeyPairImportResponse;
import cn.valnetia.cip.sdk.response.sop.cip.KeyPairRecoverResponse;
import cn.valnetia.cip.sdk.response.sop.cip.P10GenResponse;
import cn.valnetia.cip.sdk.response.sop.cip.RandomGenResponse;
import cn.valnetia.cip.sdk.response.sop.cip.Sm2PubExportResponse;
import cn.valnetia.cip.sdk.response.sop.cip.SymmetricDecryptResponse;
import cn.valnetia.cip.sdk.response.sop.cip.SymmetricEncryptResponse;
import cn.valnetia.cip.sdk.service.CipSopApi;

/**
 * <p>
 * 密码Sop接口实现类
 */
public class CipSopApiImpl implements CipSopApi {

    /**
     * 客户端API
     */
    protected ApiClient apiClient;

    /**
     * Keeps the supplied client, which allows one client to serve this and the other service
     * classes; a null client fails only when the first method runs.
     */
    public CipSopApiImpl(ApiClient apiClient) {
        this.apiClient = apiClient;
    }

    /**
     * 根据URL,APPKEY,SECRETKEY生成默认客户端API
     *
     * @param url       请求路径
     * @param appKey    应用unique标识
     * @param secretKey 应用密钥
     */
    public CipSopApiImpl(String url, String appKey, String secretKey) {
        this.apiClient = new DefaultApiClient(url, appKey, secretKey);
    }

    /**
     * Sends the internal SM2 sign request; the signature, if any, is read from the returned
     * response, which this class does not inspect.
     */
    @Override
    public ApiByteCipSignSm2Response SDF_InternalSign_ECC(ApiByteCipSignSm2Request byteRequest) throws ApiException {
        return apiClient.execute(byteRequest);
    }

    @Override
    public ApiByteCipVerifySm2Response SDF_InternalVerify_ECC(ApiByteCipVerifySm2Request byteRequest) throws ApiException {
        return apiClient.execute(byteRequest);
    }

    /**
     * Encrypt and decrypt are separate calls with separate types; nothing here links a ciphertext
     * to a later decrypt request.
     */
    @Override
    public ApiByteCipEncryptSm2Response SDF_EncryptWithPadding(ApiByteCipEncryptSm2Request byteRequest) throws ApiException {
        return apiClient.execute(byteRequest);
    }

    @Override
    public ApiByteCipDecryptSm2Response SDF_DecryptWithUnpadding(ApiByteCipDecryptSm2Request byteRequest) throws ApiException {
        return apiClient.execute(byteRequest);
    }

    /**
     * The HMAC request goes out unchanged; like every method here, an ApiException from the client
     * passes straight to the caller.
     */
    @Override
    public ApiByteCipEncryptHMACAlgorithmResponse HMAC_ALGORITHM(ApiByteCipEncryptHMACAlgorithmRequest byteRequest) throws ApiException {
        return apiClient.execute(byteRequest);
    }

    @Override
    public RandomGenResponse random(RandomGenRequest randomGenRequest) throws ApiException {
        return apiClient.execute(randomGenRequest);
    }

    /**
     * Builds nothing locally: the P10 request is forwarded and the result comes back only in the
     * response.
     */
    @Override
    public P10GenResponse p10gen(P10GenRequest p10GenRequest) throws ApiException {
        return apiClient.execute(p10GenRequest);
    }

    @Override
    public SymmetricEncryptResponse symmetricEncrypt(SymmetricEncryptRequest symmetricEncryptRequest) throws ApiException {
        return apiClient.execute(symmetricEncryptRequest);
    }

    @Override
    public SymmetricDecryptResponse symmetricDecrypt(SymmetricDecryptRequest symmetricDecryptRequest) throws ApiException {
        return apiClient.execute(symmetricDecryptRequest);
    }

    /**
     * Key pair apply, recover, import and public key export are independent calls; this class
     * keeps no key material between them, since its only field is the client.
     */
    @Override
    public KeyPairApplyResponse keyPairApply(KeyPairApplyRequest applyRequest) throws ApiException {
        return apiClient.execute(applyRequest);
    }

    @Override
    public KeyPairRecoverResponse keyPairRecover(KeyPairRecoverRequest recoverRequest) throws ApiException {
        return apiClient.execute(recoverRequest);
    }

    @Override
    public Sm2PubExportResponse sm2PubExport(Sm2PubExportRequest sm2PubExportRequest) throws ApiException {
        return apiClient.execute(sm2PubExportRequest);
    }

    @Override
    public KeyPairImportResponse keyPairImport(KeyPairImportRequest keyPairImportRequest) throws ApiException {
        // All thirteen methods follow one pattern: forward the typed request to execute and return
        // the typed response unchanged.
        return apiClient.execute(keyPairImportRequest);
    }
}
