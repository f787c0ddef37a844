package cn.valnetia.cip.sdk.service;

import cn.valnetia.cip.sdk.ApiException;
import cn.valnetia.cip.sdk.request.sop.tss.TssGenerateRequest;
import cn.valnetia.cip.sdk.request.sop.tss.TssVerifyRequest;
import cn.valnetia.cip.sdk.response.sop.tss.TssGenerateResponse;
import cn.valnetia.cip.sdk.response.sop.tss.TssVerifyResponse;

/**
 * 时间戳服务
 *
 */
public interface TssSopApi {

    /**
     * 时间戳申请接口
     *
     * @param request request
     * @return TssGenerateResponse
     * @throws ApiException 异常
     */
    TssGenerateResponse issue(TssGenerateRequest request) throws ApiException;

    /**
     * 时间戳校验接口
     *
     * @param request request
     * @return TssVerifyResponse
     * @throws ApiException 异常
     */
    TssVerifyResponse tssv(TssVerifyRequest request) throws ApiException;
}
