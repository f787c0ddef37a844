/*
 * Describes a PKCS#7 signature check sent by POST to the svs module's p7-verify API, with the
 * reply decoded into P7VerifyResponse. Setters fill optional fields, and getTextParams copies only
 * the set ones into the parameter map. It then merges udfParams over them, so user-defined entries
 * win on a key clash.
 */
package cn.valnetia.cip.sdk.request.sop.svs;

import cn.valnetia.cip.sdk.ApiRuleException;
import cn.valnetia.cip.sdk.BaseApiRequest;
import cn.valnetia.cip.sdk.constant.DataType;
import cn.valnetia.cip.sdk.internal.util.ApiHashMap;
import cn.valnetia.cip.sdk.response.sop.svs.P7VerifyResponse;

import java.util.Map;

/**
 * P7验签请求
 *
 */
public class P7VerifyRequest extends BaseApiRequest<P7VerifyResponse> {
    /**
     * 验证时用什么模板验证签名证书，不传则根据UNIS_TEMPLATE0001验证
     */
    private String templateId;
    /**
     * base64编码的pkcs7签名数据
     */
    private String signature;
    /**
     * 原文的值，如果attach为false，则需要此参数
     */
    private String data;
    /**
     * 原文的格式，包括hex、base64、utf-8,若不填宝则默认为utf-8
     */
    private DataType dataType;
    /**
     * 签名数据中是否含有原文，true为有原文,false为无原文,默认为false
     */
    private Boolean attach;
    /**
     * 是否将证书返回
     */
    private Boolean returnCert;


    public String getServiceType() {
        return "svs";
    }

    /**
     * 获取被调用的API名
     */
    public String getApiMethodName() {
        return "p7-verify";
    }

    /**
     * 获取业务模块
     */
    public String getApiModel() {
        return "svs";
    }

    /**
     * 获取文本参数
     */
    public Map<String, String> getTextParams() {
        ApiHashMap textParams = new ApiHashMap();
        // String fields pass only when non-null and non-empty. This is the same test
        // StringUtils.isNotEmpty performs in the signing request, so "" is never sent as a value.
        if (templateId != null && !"".equals(templateId)) {
            textParams.put("templateId", templateId);
        }
        if (signature != null && !"".equals(signature)) {
            textParams.put("signature", signature);
        }
        // For a detached signature the server needs data. When the signature carries its original
        // text, data can be left unset and the key is then omitted.
        if (data != null && !"".equals(data)) {
            textParams.put("data", data);
        }
        if (dataType != null) {
            textParams.put("dataType", dataType.toString());
        }
        // attach and returnCert go in only when explicitly set. A null keeps the server's default
        // instead of sending false.
        if (attach != null) {
            textParams.put("attach", attach);
        }
        if (returnCert != null) {
            textParams.put("returnCert", returnCert);
        }
        // Merged last, so a udfParams entry named, for example, "signature" overrides the field
        // value put above.
        if (this.udfParams != null) {
            textParams.putAll(this.udfParams);
        }
        return textParams;
    }


    public Class<P7VerifyResponse> getResponseClass() {
        return P7VerifyResponse.class;
    }

    /**
     * No client-side checks. A request with no signature still goes out, and any error comes from
     * the server.
     */
    public void check() throws ApiRuleException {

    }

    public String getExecuteMethod() {
        return "POST";
    }


    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public DataType getDataType() {
        return dataType;
    }

    public void setDataType(DataType dataType) {
        this.dataType = dataType;
    }

    public Boolean getAttach() {
        return attach;
    }

    public void setAttach(Boolean attach) {
        this.attach = attach;
    }

    public Boolean getReturnCert() {
        return returnCert;
    }

    public void setReturnCert(Boolean returnCert) {
        this.returnCert = returnCert;
    }
}
