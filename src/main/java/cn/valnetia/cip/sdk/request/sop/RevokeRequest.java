/*
 * Revokes a certificate through the "cert" model's "revoke" method, returning a RevokeResponse.
 * The HTTP method is left to BaseApiRequest, since getExecuteMethod is not overridden.
 * getTextParams sends the serial when non-empty and always puts the account, password, extend and
 * signature fields. It then merges the revocation extensions and udfParams under their own keys,
 * and check requires the serial.
 */
package cn.valnetia.cip.sdk.request.sop;

import cn.valnetia.cip.sdk.ApiRuleException;
import cn.valnetia.cip.sdk.BaseApiRequest;
import cn.valnetia.cip.sdk.internal.util.ApiHashMap;
import cn.valnetia.cip.sdk.internal.util.RequestCheckUtils;
import cn.valnetia.cip.sdk.internal.util.StringUtils;
import cn.valnetia.cip.sdk.response.sop.RevokeResponse;

import java.util.Map;

public class RevokeRequest extends BaseApiRequest<RevokeResponse> {

    /**
     * 证书唯一的序列号<br/>
     * 
     * 非空
     */
    private String serial;
    /**
     * 应用方系统自行录入的本次操作的标识，用于区分业务场景<br/>
     * 
     * 可空
     */
    private String accountId;
    /**
     * 口令<br/>
     * 
     * 可空
     */
    private String password;
    /**
     * 扩展字段<br/>
     * 
     * 可空
     */
    private String extend;

    /**
     * 个性化签名<br/>
     * 
     * 可空
     */
    private String p1signature;

    /**
     * 证书吊销扩展项 <br/>
     * 
     * @see cn.valnetia.cip.sdk.enums.CertExtension
     */
    private Map<String, String> extensions;

    @Override
    public String getApiMethodName() {
        return "revoke";
    }

    @Override
    public String getApiModel() {
        return "cert";
    }

    @Override
    public Map<String, String> getTextParams() {
        ApiHashMap txtParams = new ApiHashMap();
        if (!StringUtils.isEmpty(this.serial)) {
            txtParams.put("serial", this.serial);
        }
        // These four fields are put without the emptiness guard that the serial gets above, so
        // they are handed to ApiHashMap even when null.
        txtParams.put("accountId", this.accountId);
        txtParams.put("password", this.password);
        txtParams.put("extend", this.extend);
        txtParams.put("p1signature", this.p1signature);
        // Extension entries go in flat under their own keys, not wrapped in brackets as in
        // CertReIssueRequest. udfParams are merged after them, so on a shared key the udfParams
        // value is written last.
        if (this.extensions != null) {
            txtParams.putAll(this.extensions);
        }
        if (this.udfParams != null) {
            txtParams.putAll(this.udfParams);
        }
        return txtParams;
    }

    @Override
    public Class<RevokeResponse> getResponseClass() {
        return RevokeResponse.class;
    }

    @Override
    public void check() throws ApiRuleException {
        // Only the serial is validated. Every other field, extensions included, is optional.
        RequestCheckUtils.checkNotEmpty(this.serial, "serial");
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    public String getP1signature() {
        return p1signature;
    }

    public void setP1signature(String p1signature) {
        this.p1signature = p1signature;
    }

    /**
     * Extensions have a setter but no getter. The map is read only inside getTextParams.
     */
    public void setExtensions(Map<String, String> extensions) {
        this.extensions = extensions;
    }
}
