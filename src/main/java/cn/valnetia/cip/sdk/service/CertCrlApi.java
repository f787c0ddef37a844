package cn.valnetia.cip.sdk.service;

import cn.valnetia.cip.sdk.ApiException;
import cn.valnetia.cip.sdk.request.sop.crl.CertCrlRequest;
import cn.valnetia.cip.sdk.request.sop.crl.CrlAllFileRequest;
import cn.valnetia.cip.sdk.response.sop.crl.CertCrlResponse;
import cn.valnetia.cip.sdk.response.sop.crl.CrlAllFileResponse;

/**
 * cert服务SOP端的CRL相关接口
 */
public interface CertCrlApi {

    /**
     * 获取增量crl
     * @param request request
     * @return CertCrlResponse
     * @throws ApiException 异常
     */
    CertCrlResponse getCrlIncrement(CertCrlRequest request) throws ApiException;

    /**
     * 获取全量crl
     * @param request request
     * @return CrlAllFileResponse
     * @throws ApiException 异常
     */
    CrlAllFileResponse getCrlAllFile(CrlAllFileRequest request) throws ApiException;

}
