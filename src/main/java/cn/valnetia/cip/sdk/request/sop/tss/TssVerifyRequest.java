/*
 * Describes a timestamp verification call, POSTed to the tss module's tssv API with the reply read
 * as TssVerifyResponse. getTextParams sends data and tsa only when non-empty and dataType only
 * when set. It then merges udfParams over them.
 */
package cn.valnetia.cip.sdk.request.sop.tss;

import cn.valnetia.cip.sdk.ApiRuleException;
import cn.valnetia.cip.sdk.BaseApiRequest;
import cn.valnetia.cip.sdk.constant.DataType;
import cn.valnetia.cip.sdk.internal.util.ApiHashMap;
import cn.valnetia.cip.sdk.response.sop.tss.TssVerifyResponse;

import java.util.Map;

/**
 * 验证时间戳请求
 *
 */
public class TssVerifyRequest extends BaseApiRequest<TssVerifyResponse> {
    /**
     * 原文，若dataType为base64，此处应填写原文的base64编码，若dataType为hex，此处应填写原文的hex编码
     */
    private String data;
    /**
     * 需要验证的时间戳，base64编码
     */
    private String tsa;
    /**
     * 原文的格式，包括hex、base64、utf-8，若不填则默认为base64
     */
    private DataType dataType;

    public String getServiceType() {
        return "tss";
    }

    /**
     * 获取被调用的API名
     */
    public String getApiMethodName() {
        return "tssv";
    }

    /**
     * 获取业务模块
     */
    public String getApiModel() {
        return "tss";
    }

    /**
     * 获取文本参数
     */
    public Map<String, String> getTextParams() {
        ApiHashMap textParams = new ApiHashMap();
        // Both strings must be non-null and non-empty to be sent. Setting tsa to "" has the same
        // effect as leaving it unset.
        if (data != null && !"".equals(data)) {
            textParams.put("data", data);
        }
        if (tsa != null && !"".equals(tsa)) {
            textParams.put("tsa", tsa);
        }
        if (dataType != null) {
            // dataType is added as the enum object itself rather than through toString. Its text
            // form is whatever ApiHashMap produces for it.
            textParams.put("dataType", dataType);
        }
        // Applied last, so a udfParams entry with the key "tsa" or "data" replaces the field
        // value.
        if (this.udfParams != null) {
            textParams.putAll(this.udfParams);
        }
        return textParams;
    }

    public Class<TssVerifyResponse> getResponseClass() {
        return TssVerifyResponse.class;
    }

    /**
     * No checks are made here. A request without a timestamp is still sent, and the failure comes
     * back from the server.
     */
    public void check() throws ApiRuleException {

    }

    public String getExecuteMethod() {
        return "POST";
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getTsa() {
        return tsa;
    }

    public void setTsa(String tsa) {
        this.tsa = tsa;
    }

    public DataType getDataType() {
        return dataType;
    }

    public void setDataType(DataType dataType) {
        this.dataType = dataType;
    }
}
