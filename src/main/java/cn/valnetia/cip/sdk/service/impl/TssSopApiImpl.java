/*
 * Sends the TSS generate and verify requests to an ApiClient and returns its typed responses; the
 * two calls share only that client.
 */
package cn.valnetia.cip.sdk.service.impl;

import cn.valnetia.cip.sdk.ApiClient;
import cn.valnetia.cip.sdk.ApiException;
import cn.valnetia.cip.sdk.DefaultApiClient;
import cn.valnetia.cip.sdk.request.sop.tss.TssGenerateRequest;
import cn.valnetia.cip.sdk.request.sop.tss.TssVerifyRequest;
import cn.valnetia.cip.sdk.response.sop.tss.TssGenerateResponse;
import cn.valnetia.cip.sdk.response.sop.tss.TssVerifyResponse;
import cn.valnetia.cip.sdk.service.TssSopApi;

/**
 * <p>
 * TSS接口实现类
 */
public class TssSopApiImpl implements TssSopApi {

    /**
     * 客户端API
     */
    protected ApiClient apiClient;

    /**
     * Keeps the caller's client as given; a null one fails only on the first call.
     */
    public TssSopApiImpl(ApiClient apiClient) {
        this.apiClient = apiClient;
    }

    /**
     * 根据URL,APPKEY,SECRETKEY生成默认客户端API
     *
     * @param url       请求路径
     * @param appKey    应用unique标识
     * @param secretKey 应用密钥
     */
    public TssSopApiImpl(String url, String appKey, String secretKey) {
        this.apiClient = new DefaultApiClient(url, appKey, secretKey);
    }

    @Override
    public TssGenerateResponse issue(TssGenerateRequest request) throws ApiException {
        // Named issue but takes the generate request; the caller must keep the response for any
        // later tssv call, as this class stores nothing.
        return apiClient.execute(request);
    }

    @Override
    public TssVerifyResponse tssv(TssVerifyRequest request) throws ApiException {
        return apiClient.execute(request);
    }
}
