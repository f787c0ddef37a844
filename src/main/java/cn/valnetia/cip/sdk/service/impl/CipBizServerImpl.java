/*
 * Offers two operations-side lookups: a server information query sent through the ApiClient, and
 * the client's local URL map read directly. Only the first makes a request call; the second takes
 * no request and declares no ApiException.
 */
package cn.valnetia.cip.sdk.service.impl;

import cn.valnetia.cip.sdk.ApiClient;
import cn.valnetia.cip.sdk.ApiException;
import cn.valnetia.cip.sdk.DefaultApiClient;
import cn.valnetia.cip.sdk.request.sop.cip.ServerInfoRequest;
import cn.valnetia.cip.sdk.response.sop.cip.ServerInfoResponse;
import cn.valnetia.cip.sdk.service.CipBizService;

import java.util.Map;

/**
 * <p>
 * 运维接口实现类
 */
public class CipBizServerImpl implements CipBizService {

    /**
     * 客户端API
     */
    protected ApiClient apiClient;


    public CipBizServerImpl(ApiClient apiClient) {
        this.apiClient = apiClient;
    }

    /**
     * 根据URL,APPKEY,SECRETKEY生成默认客户端API
     *
     * @param url       请求路径
     * @param appKey    应用unique标识
     * @param secretKey 应用密钥
     */
    public CipBizServerImpl(String url, String appKey, String secretKey) {
        this.apiClient = new DefaultApiClient(url, appKey, secretKey);
    }

    @Override
    public ServerInfoResponse getServerInfo(ServerInfoRequest serverInfoRequest) throws ApiException {
        return apiClient.execute(serverInfoRequest);
    }

    @Override
    public Map<String, String> getLocationUrl() {
        // The returned map is whatever getLocalUrlMap gives back; no request is built or sent
        // here.
        return apiClient.getLocalUrlMap();
    }
}
