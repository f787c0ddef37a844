package cn.valnetia.cip.sdk;

/**
 * 描述：接口解析器
 *
 * @param <T> 响应类范型
 */
public interface ApiParser<T> {

    /**
     * 格式化响应字符串
     *
     * @param body 响应字符串
     * @return 响应类对象
     * @throws ApiException 业务异常
     */
    T parse(String body) throws ApiException;

    /**
     * 获取响应类
     *
     * @return Class<T>
     * @throws ApiException 业务异常
     */
    Class<T> getResponseClass() throws ApiException;
}
