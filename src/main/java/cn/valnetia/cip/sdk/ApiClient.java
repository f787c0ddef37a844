package cn.valnetia.cip.sdk;

import java.util.Map;

/**
 * 描述：Api客户端
 *
 */
public interface ApiClient {

    /**
     * 客户端执行Api调用
     *
     * @param request Api请求类
     * @param <T>     Api响应类范型
     * @return T Api响应类对象
     * @throws ApiException 异常
     */
    <T extends ApiResponse> T execute(ApiRequest<T> request) throws ApiException;

    /**
     * 获取请求地址
     *
     * @return a Map containing request address
     */
    Map<String, String> getLocalUrlMap();
}
