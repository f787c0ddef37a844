/*
 * Forwards each verification service call to a shared ApiClient. These cover certificate and
 * content checks, P1 and P7 sign and verify, template and revocation list checks, revocation list
 * fetch, key pair generate and revoke, and certificate lookup by index or by application. Methods
 * hold no state besides that client, so they may run in any order. Each returns the client's typed
 * response without reading it.
 */
package cn.valnetia.cip.sdk.service.impl;

import cn.valnetia.cip.sdk.ApiClient;
import cn.valnetia.cip.sdk.ApiException;
import cn.valnetia.cip.sdk.DefaultApiClient;
import cn.valnetia.cip.sdk.request.sop.svs.CertTemplateVerifyRequest;
import cn.valnetia.cip.sdk.request.sop.svs.CertVerifyContentRequest;
import cn.valnetia.cip.sdk.request.sop.svs.CertificateRequest;
import cn.valnetia.cip.sdk.request.sop.svs.CrlVerifyRequest;
import cn.valnetia.cip.sdk.request.sop.svs.GetCrlRequest;
import cn.valnetia.cip.sdk.request.sop.svs.KeyPairGenerateRequest;
import cn.valnetia.cip.sdk.request.sop.svs.KeypairRevokeRequest;
import cn.valnetia.cip.sdk.request.sop.svs.NetoneCertRequest;
import cn.valnetia.cip.sdk.request.sop.svs.P1SignRequest;
import cn.valnetia.cip.sdk.request.sop.svs.P1VerifyRequest;
import cn.valnetia.cip.sdk.request.sop.svs.P7SignRequest;
import cn.valnetia.cip.sdk.request.sop.svs.P7VerifyRequest;
import cn.valnetia.cip.sdk.response.sop.svs.CertTemplateVerifyResponse;
import cn.valnetia.cip.sdk.response.sop.svs.CertVerifyContentResponse;
import cn.valnetia.cip.sdk.response.sop.svs.CertificateResponse;
import cn.valnetia.cip.sdk.response.sop.svs.CommonSvsResponse;
import cn.valnetia.cip.sdk.response.sop.svs.CrlVerifyResponse;
import cn.valnetia.cip.sdk.response.sop.svs.GetCrlResponse;
import cn.valnetia.cip.sdk.response.sop.svs.NetoneCertResponse;
import cn.valnetia.cip.sdk.response.sop.svs.P1SignResponse;
import cn.valnetia.cip.sdk.response.sop.svs.P1VerifyResponse;
import cn.valnetia.cip.sdk.response.sop.svs.P7SignResponse;
import cn.valnetia.cip.sdk.response.sop.svs.P7VerifyResponse;
import cn.valnetia.cip.sdk.response.sop.svs.SvsApplySecretResponse;
import cn.valnetia.cip.sdk.service.SvsSopApi;

/**
 * <p>
 * 验证接口实现类
 */
public class SvsSopApiImpl implements SvsSopApi {

    /**
     * 客户端API
     */
    protected ApiClient apiClient;

    /**
     * Stores the given client without a null check; a null one fails only on the first call.
     */
    public SvsSopApiImpl(ApiClient apiClient) {
        this.apiClient = apiClient;
    }

    /**
     * 根据URL,APPKEY,SECRETKEY生成默认客户端API
     *
     * @param url       请求路径
     * @param appKey    应用unique标识
     * @param secretKey 应用密钥
     */
    public SvsSopApiImpl(String url, String appKey, String secretKey) {
        this.apiClient = new DefaultApiClient(url, appKey, secretKey);
    }

    /**
     * This method does not read the response, so the caller must inspect it for the verification
     * outcome; an ApiException from the client passes through.
     */
    @Override
    public CertVerifyContentResponse certVerify(CertVerifyContentRequest request) throws ApiException {
        return apiClient.execute(request);
    }

    @Override
    public P1VerifyResponse p1Verify(P1VerifyRequest request) throws ApiException {
        return apiClient.execute(request);
    }

    @Override
    public P7VerifyResponse p7Verify(P7VerifyRequest request) throws ApiException {
        return apiClient.execute(request);
    }

    @Override
    public CertTemplateVerifyResponse certTemplateVerify(CertTemplateVerifyRequest request) throws ApiException {
        return apiClient.execute(request);
    }

    /**
     * Verifying against a revocation list and fetching one are separate calls; nothing fetched by
     * getCrl is kept here for crlVerify.
     */
    @Override
    public CrlVerifyResponse crlVerify(CrlVerifyRequest request) throws ApiException {
        return apiClient.execute(request);
    }

    @Override
    public GetCrlResponse getCrl(GetCrlRequest request) throws ApiException {
        return apiClient.execute(request);
    }

    /**
     * The return type is the apply-secret response, not a type named after the request; callers
     * get whatever that type holds.
     */
    @Override
    public SvsApplySecretResponse keyPairGenerate(KeyPairGenerateRequest request) throws ApiException {
        return apiClient.execute(request);
    }

    /**
     * Revocation returns the shared common response type rather than one of its own.
     */
    @Override
    public CommonSvsResponse revokeKeyPair(KeypairRevokeRequest request) throws ApiException {
        return apiClient.execute(request);
    }

    /**
     * Signing mirrors verification: P1 and P7 each have their own request and response pair, sent
     * unchanged.
     */
    @Override
    public P1SignResponse p1Sign(P1SignRequest request) throws ApiException {
        return apiClient.execute(request);
    }

    @Override
    public P7SignResponse p7Sign(P7SignRequest request) throws ApiException {
        return apiClient.execute(request);
    }

    /**
     * Index lookup and the following application lookup use different request and response types
     * but the same single execute call.
     */
    @Override
    public NetoneCertResponse certByIndex(NetoneCertRequest request) throws ApiException {
        return apiClient.execute(request);
    }

    @Override
    public CertificateResponse certByApp(CertificateRequest request) throws ApiException {
        return apiClient.execute(request);
    }

}
