package cn.valnetia.cip.sdk;

import java.util.Map;

/**
 * 描述：请求类
 *
 * @param <T> 响应类范型
 */
public interface ApiRequest<T extends ApiResponse> {

    /**
     * API名称
     *
     * @return String
     */
    String getApiMethodName();

    /**
     * API模块名称
     *
     * @return String
     */
    String getApiModel();

    /**
     * 获取业务参数
     *
     * @return 参数名值对集合
     */
    Map<String, String> getTextParams();

    /**
     * 接口请求时间戳的长整型表达
     *
     * @return 时间戳
     */
    Long getTimestamp();

    /**
     * 获取业务接口返回值
     *
     * @return 接口返回类
     */
    Class<T> getResponseClass();

    /**
     * 获取请求头信息
     *
     * @return 请求头信息
     */
    Map<String, String> getHeaderMap();


    /**
     * 检查必填字段是否都存在（实现该类即可用RequestCheckUtils工具类方法快速验证）
     *
     * @throws ApiRuleException 异常信息
     */
    void check() throws ApiRuleException;

    /**
     * 批量API执行顺序 （如果为0则按默认执行顺序)
     * @return 执行顺序
     */
    int getBatchApiOrder();

    /**
     * 设置批量API执行顺序 （如果为0则按默认执行顺序)
     */
    void setBatchApiOrder(int batchApiOrder);

    /**
     * 接口请求方式
     * @return 请求方式
     */
    String getExecuteMethod();
}
