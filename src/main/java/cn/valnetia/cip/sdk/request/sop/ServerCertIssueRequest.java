/*
 * Applies for a server certificate by POSTing to the "cert" model's "apply.server.cert" method,
 * with the reply parsed as a ServerCertIssueResponse. The request carries a PKCS#10 request, a
 * common name, an optional validity in hours and optional extend entries. check requires pkCS10
 * and commonName, and getTextParams writes the three scalar fields before the bracketed extend
 * entries.
 */
package cn.valnetia.cip.sdk.request.sop;

import cn.valnetia.cip.sdk.ApiRuleException;
import cn.valnetia.cip.sdk.BaseApiRequest;
import cn.valnetia.cip.sdk.internal.util.ApiHashMap;
import cn.valnetia.cip.sdk.internal.util.RequestCheckUtils;
import cn.valnetia.cip.sdk.response.sop.ServerCertIssueResponse;

import java.util.Map;

/**
 * 数字证书服务—— 证书申请
 */
public class ServerCertIssueRequest extends BaseApiRequest<ServerCertIssueResponse> {

    /**
     * Base64编码后的证书申请文件（PKCS10格式） <br/>
     * <br/>
     * 非空
     * 
     */
    private String pkCS10;

    /**
     * Sent as commonName and required by check, although, unlike the other fields, it has no
     * comment on whether it may be empty.
     */
    private String commonName;

    /**
     * 扩展字段<br/>
     * 
     * 可空
     */
    private Map<String, String> extend;

    /**
     * 证书有效期时长（时） <br/>
     * <br/>
     * 可空
     */
    private Integer hours;

    @Override
    public String getApiMethodName() {
        return "apply.server.cert";
    }

    @Override
    public String getApiModel() {
        return "cert";
    }

    @Override
    public Map<String, String> getTextParams() {
        ApiHashMap txtParams = new ApiHashMap();
        txtParams.put("pkCS10", this.pkCS10);
        txtParams.put("commonName", this.commonName);
        // hours is an Integer, so this uses an ApiHashMap put overload that takes a non-String
        // value.
        txtParams.put("hours", this.hours);
        if (extend != null) {
            // Each extend entry becomes a key of the form extend[key]: key "a" with value "1" is
            // sent as extend[a]=1. A null map adds nothing, and this request merges no udfParams.
            for (String key : extend.keySet()) {
                txtParams.put("extend[" + key + "]", extend.get(key));
            }
        }
        return txtParams;
    }

    @Override
    public Class<ServerCertIssueResponse> getResponseClass() {
        return ServerCertIssueResponse.class;
    }

    @Override
    public void check() throws ApiRuleException {
        // Both the PKCS#10 request and the common name must be present. hours and extend may be
        // left unset.
        RequestCheckUtils.checkNotEmpty(pkCS10, "pkCS10");
        RequestCheckUtils.checkNotEmpty(commonName, "commonName");
    }

    @Override
    public String getExecuteMethod() {
        return "POST";
    }

    public void setPkCS10(String pkCS10) {
        this.pkCS10 = pkCS10;
    }

    public String getPkCS10() {
        return pkCS10;
    }

    public String getCommonName() {
        return commonName;
    }

    public void setCommonName(String commonName) {
        this.commonName = commonName;
    }

    public Map<String, String> getExtend() {
        return extend;
    }

    public void setExtend(Map<String, String> extend) {
        this.extend = extend;
    }

    public Integer getHours() {
        return hours;
    }

    public void setHours(Integer hours) {
        this.hours = hours;
    }

}
