/*
 * Maps each general certificate operation to one call on a shared ApiClient: serial query and
 * check, revoke, postpone, key lookup by timestamp, server certificate issue and reissue. Every
 * method hands its request on unchanged and returns the client's response. Any ApiException from
 * the client reaches the caller. The protected client field is also what the enterprise and
 * personal subclasses use for their own issue calls.
 */
package cn.valnetia.cip.sdk.service.impl;

import cn.valnetia.cip.sdk.ApiClient;
import cn.valnetia.cip.sdk.ApiException;
import cn.valnetia.cip.sdk.DefaultApiClient;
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
import cn.valnetia.cip.sdk.service.CertSopApi;

/**
 * <p>
 * 通用证书Sop接口实现类
 */
public class CertSopApiImpl implements CertSopApi {

    /**
     * 客户端API
     */
    protected ApiClient apiClient;

    /**
     * Stores the caller's client as is, so one client and its configuration can serve several
     * service objects; no null check is made.
     */
    public CertSopApiImpl(ApiClient apiClient) {
        this.apiClient = apiClient;
    }

    /**
     * 根据URL,APPKEY,SECRETKEY生成默认客户端API
     *
     * @param url       请求路径
     * @param appKey    应用unique标识
     * @param secretKey 应用密钥
     */
    public CertSopApiImpl(String url, String appKey, String secretKey) {
        this.apiClient = new DefaultApiClient(url, appKey, secretKey);
    }

    @Override
    public CertQueryBySerialResponse queryBySerial(CertQueryBySerialRequest request) throws ApiException {
        return apiClient.execute(request);
    }

    /**
     * Takes and returns the account-id query types; the request goes to the client as given.
     */
    @Override
    public QueryByAccountIdResponse countByClientId(QueryByAccountIdRequest countByClientIdRequest) throws ApiException {
        return apiClient.execute(countByClientIdRequest);
    }

    @Override
    public RevokeResponse revoke(RevokeRequest request) throws ApiException {
        // Like every method here, a failure surfaces only as the ApiException from execute;
        // nothing is caught or retried.
        return apiClient.execute(request);
    }

    @Override
    public PostponeResponse postpone(PostponeRequest request) throws ApiException {
        return apiClient.execute(request);
    }

    @Override
    public CertCheckBySerialResponse checkBySerial(CertCheckBySerialRequest request) throws ApiException {
        return apiClient.execute(request);
    }

    @Override
    public CertKeyByTimeStampResponse certKeyByTimeStamp(CertKeyByTimeStampRequest request) throws ApiException {
        return apiClient.execute(request);
    }

    @Override
    public ServerCertIssueResponse issueServerCert(ServerCertIssueRequest request) throws ApiException {
        return apiClient.execute(request);
    }

    @Override
    public CertReIssueResponse reIssue(CertReIssueRequest request) throws ApiException {
        // No null check on the request; how a null or incomplete request is handled rests with the
        // client.
        return apiClient.execute(request);

    }
}
