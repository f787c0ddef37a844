package cn.valnetia.cip.sdk.service;

import cn.valnetia.cip.sdk.ApiException;
import cn.valnetia.cip.sdk.request.sop.cip.ServerInfoRequest;
import cn.valnetia.cip.sdk.response.sop.cip.ServerInfoResponse;

import java.util.Map;

/**
 * cip服务业务端的各通用接口
 *
 */
public interface CipBizService {

    /**
     * 获取服务器信息
     *
     * @param request request
     * @return ServerInfoResponse
     * @throws ApiException 异常
     */
    ServerInfoResponse getServerInfo(ServerInfoRequest request) throws ApiException;

    /**
     * 获取配置位置的url地址
     */
    Map<String, String> getLocationUrl();
}
