/*
 * Describes a timestamp issuance call, POSTed to the tss module's issue API and decoded into
 * TssGenerateResponse. getTextParams copies the set fields into the parameter map and merges
 * udfParams last. includeCert starts as true, so it is sent on every request unless a caller sets
 * it to null.
 */
package cn.valnetia.cip.sdk.request.sop.tss;

import cn.valnetia.cip.sdk.ApiRuleException;
import cn.valnetia.cip.sdk.BaseApiRequest;
import cn.valnetia.cip.sdk.constant.CertSearchEnum;
import cn.valnetia.cip.sdk.constant.DataType;
import cn.valnetia.cip.sdk.constant.DegistEnum;
import cn.valnetia.cip.sdk.internal.util.ApiHashMap;
import cn.valnetia.cip.sdk.response.sop.tss.TssGenerateResponse;

import java.util.Map;

/**
 * 时间戳签发请求
 *
 */
public class TssGenerateRequest extends BaseApiRequest<TssGenerateResponse> {
    /**
     * 原文的格式
     */
    private DataType dataType;
    /**
     * 原文：若dataType为base64,此处填写原文的base64编码,若datatyoe为hex,此处填写原文的hex编码。
     */
    private String data;
    /**
     * 时间戳摘要算法，如果dataType为hash或hex，则不对原文进行摘要，认为data已经摘要.（127业务id默认为128 SM3，1业务id默认为0 SHA1)
     */
    private DegistEnum algo;
    /**
     * 签发时间戳证书查找类型，1：按证书ID ，2：按证书备注名称 ， 3：按pin标记 4：只按证书类型，默认1。不传则表示按照策略去签
     */
    private CertSearchEnum signType;
    /**
     * 与上面signType对应的值
     */
    private String signItemValue;
    /**
     * 签发的时间戳中是否包含签发证书（true，包括，false不包含,默认true）
     */
    Boolean includeCert = true;


    public String getServiceType() {
        return "tss";
    }

    /**
     * 获取被调用的API名
     */
    public String getApiMethodName() {
        return "issue";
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
        if (dataType != null) {
            // dataType and signType are put as enum objects, while algo goes through toString. How
            // the enums become text is left to ApiHashMap.
            textParams.put("dataType", dataType);
        }
        if (algo != null) {
            textParams.put("algo", algo.toString());
        }
        // data is skipped when null or empty, so an empty original text never reaches the server
        // as a parameter.
        if (data != null && !"".equals(data)) {
            textParams.put("data", data);
        }
        if (signType != null) {
            textParams.put("signType", signType);
        }
        // Only null is filtered here. Unlike data above, an empty signItemValue is still sent as
        // an empty parameter.
        if (signItemValue != null) {
            textParams.put("signItemValue", signItemValue);
        }
        // Because includeCert defaults to true, this branch runs unless setIncludeCert(null) was
        // called. setIncludeCert(false) sends false explicitly.
        if (includeCert != null) {
            textParams.put("includeCert", includeCert);
        }

        // Merged after the named fields, so user-defined entries with the same key replace them.
        if (this.udfParams != null) {
            textParams.putAll(this.udfParams);
        }
        return textParams;
    }

    public Class<TssGenerateResponse> getResponseClass() {
        return TssGenerateResponse.class;
    }

    /**
     * Empty, so nothing is validated before sending. For example, a missing data value is only
     * reported by the server.
     */
    public void check() throws ApiRuleException {

    }

    public String getExecuteMethod() {
        return "POST";
    }

    public DataType getDataType() {
        return dataType;
    }

    public void setDataType(DataType dataType) {
        this.dataType = dataType;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public DegistEnum getAlgo() {
        return algo;
    }

    public void setAlgo(DegistEnum algo) {
        this.algo = algo;
    }

    public CertSearchEnum getSignType() {
        return signType;
    }

    public void setSignType(CertSearchEnum signType) {
        this.signType = signType;
    }

    public String getSignItemValue() {
        return signItemValue;
    }

    public void setSignItemValue(String signItemValue) {
        this.signItemValue = signItemValue;
    }

    public Boolean getIncludeCert() {
        return includeCert;
    }

    public void setIncludeCert(Boolean includeCert) {
        this.includeCert = includeCert;
    }
}
