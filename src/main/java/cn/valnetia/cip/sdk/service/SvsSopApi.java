package cn.valnetia.cip.sdk.service;

import cn.valnetia.cip.sdk.ApiException;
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

/**
 * SVS服务SOP端的各通用接口
 *
 */
public interface SvsSopApi {

    /**
     * 证书内容验签
     *
     * @param request request
     * @return CertVerifyContentResponse
     * @throws ApiException 异常
     */
    CertVerifyContentResponse certVerify(CertVerifyContentRequest request)
            throws ApiException;

    /**
     * P1签名验签接口
     *
     * @param request request
     * @return P1VerifyResponse
     * @throws ApiException 异常
     */
    P1VerifyResponse p1Verify(P1VerifyRequest request) throws ApiException;

    /**
     * P7签名验签接口
     *
     * @param request request
     * @return P7VerifyResponse
     * @throws ApiException 异常
     */
    P7VerifyResponse p7Verify(P7VerifyRequest request) throws ApiException;

    /**
     * 证书本地验证接口
     *
     * @param request request
     * @return CertTemplateVerifyResponse
     * @throws ApiException 异常
     */
    CertTemplateVerifyResponse certTemplateVerify(CertTemplateVerifyRequest request)
            throws ApiException;

    /**
     * crl更新接口
     *
     * @param request request
     * @return CrlVerifyResponse
     * @throws ApiException 异常
     */
    CrlVerifyResponse crlVerify(CrlVerifyRequest request)
            throws ApiException;

    /**
     * 获取crl接口
     *
     * @param request request
     * @return GetCrlResponse
     * @throws ApiException 异常
     */
    GetCrlResponse getCrl(GetCrlRequest request)
            throws ApiException;

    /**
     * 签发私密包
     *
     * @param request request
     * @return SvsApplySecretResponse
     * @throws ApiException 异常
     */
    SvsApplySecretResponse keyPairGenerate(KeyPairGenerateRequest request)
            throws ApiException;

    /**
     * 密钥对吊销接口
     *
     * @param request request
     * @return CommonSvsResponse
     * @throws ApiException 异常
     */
    CommonSvsResponse revokeKeyPair(KeypairRevokeRequest request)
            throws ApiException;

    /**
     * P1签名接口
     *
     * @param request request
     * @return P1SignResponse
     * @throws ApiException 异常
     */
    P1SignResponse p1Sign(P1SignRequest request) throws ApiException;

    /**
     * P7签名接口
     *
     * @param request request
     * @return P7SignResponse
     * @throws ApiException 异常
     */
    P7SignResponse p7Sign(P7SignRequest request) throws ApiException;

    /**
     * 根据索引获取证书接口
     *
     * @param request request
     * @return NetoneCertResponse
     * @throws ApiException 异常
     */
    NetoneCertResponse certByIndex(NetoneCertRequest request) throws ApiException;

    /**
     * 根据应用获取证书接口
     *
     * @param request request
     * @return CertificateResponse
     * @throws ApiException 异常
     */
    CertificateResponse certByApp(CertificateRequest request) throws ApiException;

}
