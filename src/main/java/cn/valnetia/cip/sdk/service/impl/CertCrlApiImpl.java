/*
 * Forwards revocation list requests, incremental or full file, to an ApiClient and returns its
 * typed responses unchanged. Both methods share the one client set by the constructor and keep no
 * other state, so calls may come in any order.
 */
package cn.valnetia.cip.sdk.service.impl;

import cn.valnetia.cip.sdk.ApiClient;
import cn.valnetia.cip.sdk.ApiException;
import cn.valnetia.cip.sdk.DefaultApiClient;
import cn.valnetia.cip.sdk.request.sop.crl.CertCrlRequest;
import cn.valnetia.cip.sdk.request.sop.crl.CrlAllFileRequest;
import cn.valnetia.cip.sdk.response.sop.crl.CertCrlResponse;
import cn.valnetia.cip.sdk.response.sop.crl.CrlAllFileResponse;
import cn.valnetia.cip.sdk.service.CertCrlApi;

/**
 * <p>
 * CRL接口实现类
 */
public class CertCrlApiImpl implements CertCrlApi {

    /**
     * 客户端API
     */
    protected ApiClient apiClient;

    /**
     * Lets several services share one client; it is stored without a null check, so a null client
     * fails only at the first call.
     */
    public CertCrlApiImpl(ApiClient apiClient) {
        this.apiClient = apiClient;
    }

    /**
     * 根据URL,APPKEY,SECRETKEY生成默认客户端API
     *
     * @param url       请求路径
     * @param appKey    应用unique标识
     * @param secretKey 应用密钥
     */
    public CertCrlApiImpl(String url, String appKey, String secretKey) {
        this.apiClient = new DefaultApiClient(url, appKey, secretKey);
    }

    @Override
    public CertCrlResponse getCrlIncrement(CertCrlRequest request) throws ApiException {
        return apiClient.execute(request);
    }

    @Override
    public CrlAllFileResponse getCrlAllFile(CrlAllFileRequest request) throws ApiException {
        return apiClient.execute(request);
    }
}
