package cn.valnetia.cip.sdk.service;

import cn.valnetia.cip.sdk.ApiException;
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

/**
 * CIP服务SOP端的各通用接口
 *
 */
public interface CipSopApi {

    /**
     * SM2签名
     *
     * @param request request
     * @return ApiByteCipSignSm2Response
     * @throws ApiException 异常
     */
    ApiByteCipSignSm2Response SDF_InternalSign_ECC(ApiByteCipSignSm2Request request)
            throws ApiException;

    /**
     * SM2验签
     *
     * @param request request
     * @return ApiByteCipVerifySm2Response
     * @throws ApiException 异常
     */
    ApiByteCipVerifySm2Response SDF_InternalVerify_ECC(ApiByteCipVerifySm2Request request)
            throws ApiException;

    /**
     * SM2加密
     *
     * @param request request
     * @return ApiByteCipEncryptSm2Response
     * @throws ApiException 异常
     */
    ApiByteCipEncryptSm2Response SDF_EncryptWithPadding(ApiByteCipEncryptSm2Request request)
            throws ApiException;

    /**
     * SM2解密
     *
     * @param request request
     * @return ApiByteCipDecryptSm2Response
     * @throws ApiException 异常
     */
    ApiByteCipDecryptSm2Response SDF_DecryptWithUnpadding(ApiByteCipDecryptSm2Request request)
            throws ApiException;

    /**
     * HMAC算法
     *
     * @param request request
     * @return ApiByteCipEncryptHMACAlgorithmResponse
     * @throws ApiException 异常
     */
    ApiByteCipEncryptHMACAlgorithmResponse HMAC_ALGORITHM(ApiByteCipEncryptHMACAlgorithmRequest request)
            throws ApiException;

    /**
     * 随机数获取
     *
     * @param request request
     * @return RandomGenResponse
     * @throws ApiException 异常
     */
    RandomGenResponse random(RandomGenRequest request) throws ApiException;

    /**
     * p10生成
     *
     * @param request request
     * @return P10GenResponse
     * @throws ApiException 异常
     */
    P10GenResponse p10gen(P10GenRequest request) throws ApiException;

    /**
     * 对称加密
     *
     * @param request request
     * @return SymmetricEncryptResponse
     * @throws ApiException 异常
     */
    SymmetricEncryptResponse symmetricEncrypt(SymmetricEncryptRequest request) throws ApiException;

    /**
     * 对称解密
     *
     * @param request request
     * @return SymmetricDecryptResponse
     * @throws ApiException 异常
     */
    SymmetricDecryptResponse symmetricDecrypt(SymmetricDecryptRequest request) throws ApiException;

    /**
     * 密钥产生
     *
     * @param request request
     * @return KeyPairApplyResponse
     * @throws ApiException 异常
     */
    KeyPairApplyResponse keyPairApply(KeyPairApplyRequest request) throws ApiException;

    /**
     * 密钥恢复
     *
     * @param request request
     * @return KeyPairRecoverResponse
     * @throws ApiException 异常
     */
    KeyPairRecoverResponse keyPairRecover(KeyPairRecoverRequest request) throws ApiException;

    /**
     * sm2公钥获取
     *
     * @param request request
     * @return Sm2PubExportResponse
     * @throws ApiException 异常
     */
    Sm2PubExportResponse sm2PubExport(Sm2PubExportRequest request) throws ApiException;

    /**
     * 密钥导入
     *
     * @param request request
     * @return KeyPairImportResponse
     * @throws ApiException 异常
     */
    KeyPairImportResponse keyPairImport(KeyPairImportRequest request) throws ApiException;

}
