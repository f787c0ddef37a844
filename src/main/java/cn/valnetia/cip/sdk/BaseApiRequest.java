/*
 * Shared state for request types: custom text parameters, an optional timestamp, a mutable header
 * map, the position in a batch, and the HTTP method, which is POST unless a request overrides it.
 */
package cn.valnetia.cip.sdk;

import cn.valnetia.cip.sdk.internal.util.ApiHashMap;

import java.util.HashMap;
import java.util.Map;

/**
 * 描述：请求基类
 *
 * @param <T> 响应类范型
 */
public abstract class BaseApiRequest<T extends ApiResponse> implements ApiRequest<T> {

    /**
     * 用户自定义参数，子类在getTextParams中最后合入
     */
    protected Map<String, String> udfParams;

    /**
     * 请求时间戳，为空时取当前时间
     */
    private Long timestamp;

    /**
     * 请求头信息
     */
    private Map<String, String> headerMap = new HashMap<String, String>();

    /**
     * 批量API执行顺序
     */
    private int batchApiOrder = 0;

    /**
     * 添加自定义参数（空值不会被添加）
     *
     * @param key   参数名
     * @param value 参数值
     */
    public void putOtherTextParam(String key, String value) {
        // The map is made only on the first put, so udfParams stays null until then; because it is
        // an ApiHashMap, null or "" values are dropped.
        if (this.udfParams == null) {
            this.udfParams = new ApiHashMap();
        }
        this.udfParams.put(key, value);
    }

    @Override
    public Long getTimestamp() {
        // This is null unless setTimestamp was called.
        return this.timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public Map<String, String> getHeaderMap() {
        // The live map is returned, so callers add headers by putting into it directly.
        return this.headerMap;
    }

    @Override
    public int getBatchApiOrder() {
        return this.batchApiOrder;
    }

    @Override
    public void setBatchApiOrder(int batchApiOrder) {
        this.batchApiOrder = batchApiOrder;
    }

    /**
     * POST unless a request overrides it.
     */
    @Override
    public String getExecuteMethod() {
        return "POST";
    }
}
