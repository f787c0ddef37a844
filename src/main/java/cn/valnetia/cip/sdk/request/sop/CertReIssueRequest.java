/*
 * Requests reissue of a certificate by POSTing to the "cert" model's "reissue" method, with the
 * reply parsed as a CertReIssueResponse. getTextParams builds the form in a fixed order: first the
 * plain fields, then each extension under a bracketed key, then the base class's udfParams, and
 * last keyId, only when it has non-whitespace text. check requires only pkCS10, so the serial is
 * sent but not validated here.
 */
package cn.valnetia.cip.sdk.request.sop;

import cn.valnetia.cip.sdk.ApiRuleException;
import cn.valnetia.cip.sdk.BaseApiRequest;
import cn.valnetia.cip.sdk.internal.util.ApiHashMap;
import cn.valnetia.cip.sdk.internal.util.RequestCheckUtils;
import cn.valnetia.cip.sdk.response.sop.CertReIssueResponse;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class CertReIssueRequest extends BaseApiRequest<CertReIssueResponse> {

    /**
     * 待补发证书的公钥信息<br/>
     * <br/>
     * 非空
     */
    private String pkCS10;

    /**
     * 证书扩展项 <br/>
     * <br/>
     * 可空
     * @see cn.valnetia.cip.sdk.enums.CertExtension
     */
    private Map<String, String> extensions;

    /**
     * 证书唯一序列号<br/>
     */
    private String serial;

    /**
     * 应用方系统自行录入的本次操作的标识，用于区分业务场景<br/>
     * <br/>
     * 可空
     */
    private String accountId;

    /**
     * 口令<br/>
     * <br/>
     * 可空
     */
    private String password;

    /**
     * 扩展字段<br/>
     * <br/>
     * 可空
     */
    private String extend;

    /**
     * 个性化签名<br/>
     * <br/>
     * 可空
     */
    private String p1signature;

    /**
     * 密钥id，非空白时才提交
     */
    private String keyId;

    @Override
    public String getApiMethodName() {
        return "reissue";
    }

    @Override
    public String getApiModel() {
        return "cert";
    }

    @Override
    public Map<String, String> getTextParams() {
        ApiHashMap txtParams = new ApiHashMap();
        txtParams.put("pkCS10", this.pkCS10);
        txtParams.put("serial", this.serial);
        txtParams.put("accountId", this.accountId);
        txtParams.put("password", this.password);
        txtParams.put("extend", this.extend);
        txtParams.put("p1signature", this.p1signature);
        // Extension keys are wrapped as extensions[key], so an entry with key "a" and value "1"
        // becomes the parameter extensions[a]=1. A null map adds nothing.
        if (this.extensions != null) {
            for (Map.Entry<String, String> entry : this.extensions.entrySet()) {
                txtParams.put("extensions[" + entry.getKey() + "]", entry.getValue());
            }
        }
        // udfParams from BaseApiRequest are merged after the fixed fields and the extensions, so a
        // user-defined key with the same name is written later than them.
        if (this.udfParams != null) {
            txtParams.putAll(this.udfParams);
        }
        // commons-lang3 isNotBlank skips a keyId that is null, empty or only whitespace. Because
        // this step comes after udfParams, a non-blank keyId here is written later than any keyId
        // supplied there.
        if (StringUtils.isNotBlank(this.keyId)) {
            txtParams.put("keyId", this.keyId);
        }
        return txtParams;
    }

    @Override
    public Class<CertReIssueResponse> getResponseClass() {
        return CertReIssueResponse.class;
    }

    @Override
    public void check() throws ApiRuleException {
        // Only pkCS10 is validated. serial, accountId and the other optional fields may all be
        // absent when check runs.
        RequestCheckUtils.checkNotEmpty(this.pkCS10, "pkCS10");
    }

    @Override
    public String getExecuteMethod() {
        return "POST";
    }

    public String getPkCS10() {
        return pkCS10;
    }

    public void setPkCS10(String pkCS10) {
        this.pkCS10 = pkCS10;
    }

    public Map<String, String> getExtensions() {
        return extensions;
    }

    public void setExtensions(Map<String, String> extensions) {
        this.extensions = extensions;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public String getSerial() {
        return serial;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPassword() {
        return password;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    public String getExtend() {
        return extend;
    }

    public String getP1signature() {
        return p1signature;
    }

    public void setP1signature(String p1signature) {
        this.p1signature = p1signature;
    }

    public String getKeyId() {
        return keyId;
    }

    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }
}
