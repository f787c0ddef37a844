/*
 * Requests a validity extension for a certificate through the "cert" model's "postpone" method,
 * returning a PostponeResponse. getExecuteMethod is not overridden, so the HTTP method comes from
 * BaseApiRequest. getTextParams sends serial, pkCS10 and csrSignedData only when the SDK's
 * StringUtils.isEmpty reports them non-empty, and sends duration and userOldKey only when they are
 * non-null. The account, password, extend and signature fields are always put. Extensions and
 * udfParams are then merged under their own keys, and keyId is added last when non-empty.
 */
package cn.valnetia.cip.sdk.request.sop;

import cn.valnetia.cip.sdk.ApiRuleException;
import cn.valnetia.cip.sdk.BaseApiRequest;
import cn.valnetia.cip.sdk.internal.util.ApiHashMap;
import cn.valnetia.cip.sdk.internal.util.RequestCheckUtils;
import cn.valnetia.cip.sdk.internal.util.StringUtils;
import cn.valnetia.cip.sdk.response.sop.PostponeResponse;

import java.util.Map;

/**
 * 证书延期接口API
 */
public class PostponeRequest extends BaseApiRequest<PostponeResponse> {

    /**
     * 待接续证书序列号<br/>
     * <br/>
     * 非空
     */
    private String serial;

    /**
     * 已废弃字段，可不填 <br/>
     */
    @Deprecated
    private String duration;

    /**
     * Base64编码后的证书申请文件（PKCS10格式），仅userOldKey为false（使用新密钥）时，才需要带公钥信息，否则不需要
     * 
     */
    private String pkCS10;

    /**
     * 是否使用旧密钥 此参数不传时默认为true（使用旧密钥）， 如需使用新密钥则需要传入pkCS10参数<br/>
     * <br/>
     * 非空
     */
    private Boolean userOldKey = true;

    /**
     * 证书扩展项 <br/>
     * <br/>
     * 可空
     * 
     * @see cn.valnetia.cip.sdk.enums.CertExtension
     */
    private Map<String, String> extensions;

    /**
     * 证书申请文件原文签名值（base64编码后）<br/>
     * 当userOldKey为FALSE（使用新密钥）时，才需要传此数据<br/>
     * 
     */
    private String csrSignedData;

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
     * 密钥id，非空时才提交
     */
    private String keyId;

    @Override
    public String getApiMethodName() {
        return "postpone";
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
        // duration is deprecated but is still forwarded whenever a caller set it through the
        // deprecated setter. Left null, it is never sent.
        if (null != this.duration) {
            txtParams.put("duration", this.duration);
        }
        if (!StringUtils.isEmpty(this.pkCS10)) {
            txtParams.put("pkCS10", this.pkCS10);
        }
        if (!StringUtils.isEmpty(this.csrSignedData)) {
            txtParams.put("csrSignedData", this.csrSignedData);
        }
        // userOldKey starts as true, so this parameter is sent by default. It is dropped only if
        // setUserOldKey(null) was called.
        if (null != this.userOldKey) {
            txtParams.put("userOldKey", this.userOldKey);
        }
        txtParams.put("accountId", this.accountId);
        txtParams.put("password", this.password);
        txtParams.put("extend", this.extend);
        txtParams.put("p1signature", this.p1signature);
        // Unlike CertReIssueRequest, extension entries go in under their own keys with no
        // extensions[...] wrapper. An extension key equal to one of the field names above is
        // therefore written after that field.
        if (this.extensions != null) {
            txtParams.putAll(this.extensions);
        }
        // udfParams follow the extensions, so on a shared key the udfParams value is the one
        // written last.
        if (this.udfParams != null) {
            txtParams.putAll(this.udfParams);
        }
        // keyId comes after udfParams, so a non-empty keyId here is written later than any keyId
        // supplied there.
        if (!StringUtils.isEmpty(this.keyId)) {
            txtParams.put("keyId", this.keyId);
        }
        return txtParams;
    }

    @Override
    public Class<PostponeResponse> getResponseClass() {
        return PostponeResponse.class;
    }

    @Override
    public void check() throws ApiRuleException {
        RequestCheckUtils.checkNotEmpty(this.serial, "serial");
        // userOldKey defaults to true, so it can only be missing here if it was explicitly set to
        // null through the setter.
        RequestCheckUtils.checkNotEmpty(this.userOldKey, "userOldKey");
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public String getDuration() {
        return duration;
    }

    @Deprecated
    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getPkCS10() {
        return pkCS10;
    }

    public void setPkCS10(String pkCS10) {
        this.pkCS10 = pkCS10;
    }

    public Boolean getUserOldKey() {
        return userOldKey;
    }

    /**
     * Passing false selects a new key. The field comments say pkCS10 and csrSignedData then go
     * along with it, and getTextParams sends each of them only when it is non-empty.
     */
    public void setUserOldKey(Boolean userOldKey) {
        this.userOldKey = userOldKey;
    }

    public Map<String, String> getExtensions() {
        return extensions;
    }

    public void setExtensions(Map<String, String> extensions) {
        this.extensions = extensions;
    }

    public String getCsrSignedData() {
        return csrSignedData;
    }

    public void setCsrSignedData(String csrSignedData) {
        this.csrSignedData = csrSignedData;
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

    public String getKeyId() {
        return keyId;
    }

    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }
}
