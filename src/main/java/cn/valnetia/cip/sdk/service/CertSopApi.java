package cn.valnetia.cip.sdk.service;

import cn.valnetia.cip.sdk.ApiException;
import cn.valnetia.cip.sdk.request.sop.CertCheckBySerialRequest;
import cn.valnetia.cip.sdk.request.sop.CertKeyByTimeStampRequest;
import cn.valnetia.cip.sdk.request.sop.CertQueryBySerialRequest;
import cn.valnetia.cip.sdk.request.sop.CertReIssueRequest;
import cn.valnetia.cip.sdk.request.sop.PostponeRequest;
import cn.valnetia.cip.sdk.request.sop.QueryByAccountIdRequest;
import cn.valnetia.cip.sdk.request.sop.RevokeRequest;
import cn.valnetia.cip.sdk.request.sop.ServerCertIssueRequest;
import cn.valnetia.cip.sdk.response.sop.CertCheckBySerialResponse;
import cn.valnetia.cip.sdk.response.sop.CertKeyByTimeStampResponse;
import cn.valnetia.cip.sdk.response.sop.CertQueryBySerialResponse;
import cn.valnetia.cip.sdk.response.sop.CertReIssueResponse;
import cn.valnetia.cip.sdk.response.sop.PostponeResponse;
import cn.valnetia.cip.sdk.response.sop.QueryByAccountIdResponse;
import cn.valnetia.cip.sdk.response.sop.RevokeResponse;
import cn.valnetia.cip.sdk.response.sop.ServerCertIssueResponse;

/**
 * cert服务SOP端的各证书通用接口
 *
 */
public interface CertSopApi {

    /**
     * 根据序列号查询证书
     *
     * @param request request
     * @return CertQueryBySerialResponse
     * @throws ApiException 异常
     */
    CertQueryBySerialResponse queryBySerial(CertQueryBySerialRequest request) throws ApiException;

    /**
     * 根据用户Id查询证书个数
     *
     * @param request request
     * @return QueryByAccountIdResponse
     * @throws ApiException 异常
     */
    QueryByAccountIdResponse countByClientId(QueryByAccountIdRequest request) throws ApiException;

    /**
     * 证书吊销
     *
     * @param request request
     * @return RevokeResponse
     * @throws ApiException 异常
     */
    RevokeResponse revoke(RevokeRequest request) throws ApiException;

    /**
     * 证书延期
     *
     * @param request request
     * @return PostponeResponse
     * @throws ApiException 异常
     */
    PostponeResponse postpone(PostponeRequest request) throws ApiException;

    /**
     * 校验证书
     *
     * @param request request
     * @return CertCheckBySerialResponse
     * @throws ApiException 异常
     */
    CertCheckBySerialResponse checkBySerial(CertCheckBySerialRequest request) throws ApiException;

    /**
     * 根据时间戳查询证书密钥
     *
     * @param request request
     * @return CertKeyByTimeStampResponse
     * @throws ApiException 异常
     */
    CertKeyByTimeStampResponse certKeyByTimeStamp(CertKeyByTimeStampRequest request) throws ApiException;

    /**
     * 服务器证书申请
     *
     * @param request request
     * @return ServerCertIssueResponse
     * @throws ApiException 异常
     */
    ServerCertIssueResponse issueServerCert(ServerCertIssueRequest request) throws ApiException;

    /**
     * 证书补发
     *
     * @param request request
     * @return CertReIssueResponse
     * @throws ApiException 异常
     */
    CertReIssueResponse reIssue(CertReIssueRequest request) throws ApiException;
}
