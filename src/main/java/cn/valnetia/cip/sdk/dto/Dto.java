package cn.valnetia.cip.sdk.dto;

import cn.valnetia.cip.sdk.ApiRuleException;

import java.io.Serializable;
import java.util.Map;

/**
 * 描述：DTO基类
 *
 */
public interface Dto extends Serializable {

    /**
     * 将DTO转换成Map，用于中转为请求参数
     *
     * @param param 统一的参数名
     * @return Map<String, String>
     */
    Map<String, String> getMapParam(String param);

    /**
     * 检查必填字段是否都存在（实现该类即可用RequestCheckUtils工具类方法快速验证）
     *
     * @throws ApiRuleException 异常
     */
    void check() throws ApiRuleException;
}
