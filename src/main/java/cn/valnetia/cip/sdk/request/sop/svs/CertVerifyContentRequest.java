/*
 * Builds the svs "cert-verify" POST request, which checks a base64 certificate against chosen
 * items: validity start and end, one subject item with its expected value, OCSP status, a CA
 * certificate and chain completeness. Callers set only the fields they want checked, getTextParams
 * leaves out the unset ones, and the reply is parsed as CertVerifyContentResponse. verifyChain is
 * the only field with a default, so chain checking is requested unless the caller changes it.
 */
package cn.valnetia.cip.sdk.request.sop.svs;

import cn.valnetia.cip.sdk.ApiRuleException;
import cn.valnetia.cip.sdk.BaseApiRequest;
import cn.valnetia.cip.sdk.constant.SubjectEnum;
import cn.valnetia.cip.sdk.internal.util.ApiHashMap;
import cn.valnetia.cip.sdk.response.sop.svs.CertVerifyContentResponse;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 证书校验-按校验项请求
 */
public class CertVerifyContentRequest extends BaseApiRequest<CertVerifyContentResponse> {

    /**
     * base64编码的证书
     */
    private String cert;
    /**
     * 是否验证有效期起始
     */
    private Boolean verifyNotBefore;
    /**
     * 是否验证有效期结束
     */
    private Boolean verifyNotAfter;
    /**
     * 证书项，参见SubjectEnum.java
     */
    private SubjectEnum subject;
    /**
     * 证书项值，参见SubjectEnum.java
     */
    private String subjectValue;
    /**
     * 是否验证ocsp有效性
     */
    private Boolean ocsp;
    /**
     * CA证书
     */
    private String caCert;
    /**
     * 是否验证证书链完整性
     */
    private Boolean verifyChain = Boolean.TRUE;

    
    public String getServiceType() {
        return "svs";
    }

    @Override
    public String getApiMethodName() {
        return "cert-verify";
    }

    @Override
    public String getApiModel() {
        return "svs";
    }

    @Override
    public Map<String, String> getTextParams() {
        final ApiHashMap txtParams = new ApiHashMap();
        if (StringUtils.isNotEmpty(this.cert)) {
            txtParams.put("cert", this.cert);
        }
        // Boolean flags are checked for null rather than emptiness, so an explicit false is still
        // sent and only an unset flag is left out. The Boolean itself goes to an ApiHashMap put
        // overload, not a String.
        if (this.verifyNotBefore != null) {
            txtParams.put("verifyNotBefore", this.verifyNotBefore);
        }
        if (this.verifyNotAfter != null) {
            txtParams.put("verifyNotAfter", this.verifyNotAfter);
        }
        // The enum is sent as its toString text, and the expected value for that item follows as
        // subjectValue.
        if (this.subject != null) {
            txtParams.put("subject", this.subject.toString());
        }
        // Unlike cert, subjectValue is only null-checked, so an empty string is sent as an empty
        // field.
        if (this.subjectValue != null) {
            txtParams.put("subjectValue", this.subjectValue);
        }
        // User-defined parameters are merged in the middle of the list. They replace cert,
        // verifyNotBefore, verifyNotAfter, subject or subjectValue when they share a key. ocsp,
        // caCert and verifyChain are written afterwards and take the place of any user-defined
        // entry with those keys.
        if (udfParams != null) {
            txtParams.putAll(udfParams);
        }
        if (this.ocsp != null) {
            txtParams.put("ocsp", this.ocsp);
        }
        if (StringUtils.isNotEmpty(this.caCert)) {
            txtParams.put("caCert", this.caCert);
        }
        // Because the field starts as TRUE, it is present on every request unless
        // setVerifyChain(null) is called. Setting false sends verifyChain=false rather than
        // leaving it out.
        if (this.verifyChain != null) {
            txtParams.put("verifyChain", this.verifyChain);
        }
        return txtParams;
    }

    @Override
    public Class<CertVerifyContentResponse> getResponseClass() {
        return CertVerifyContentResponse.class;
    }

    /**
     * Nothing is validated here, so a subject without a subjectValue is passed on as is.
     */
    @Override
    public void check() throws ApiRuleException {
    }

    @Override
    public String getExecuteMethod() {
        return "POST";
    }

    public Boolean getOcsp() {
        return ocsp;
    }

    public void setOcsp(Boolean ocsp) {
        this.ocsp = ocsp;
    }

    public String getCaCert() {
        return caCert;
    }

    public void setCaCert(String caCert) {
        this.caCert = caCert;
    }

    public String getCert() {
        return cert;
    }

    public void setCert(String cert) {
        this.cert = cert;
    }

    public Boolean getVerifyNotBefore() {
        return verifyNotBefore;
    }

    public void setVerifyNotBefore(Boolean verifyNotBefore) {
        this.verifyNotBefore = verifyNotBefore;
    }

    public Boolean getVerifyNotAfter() {
        return verifyNotAfter;
    }

    public void setVerifyNotAfter(Boolean verifyNotAfter) {
        this.verifyNotAfter = verifyNotAfter;
    }

    public SubjectEnum getSubject() {
        return subject;
    }

    public void setSubject(SubjectEnum subject) {
        this.subject = subject;
    }

    public String getSubjectValue() {
        return subjectValue;
    }

    public void setSubjectValue(String subjectValue) {
        this.subjectValue = subjectValue;
    }

    public Boolean getVerifyChain() {
        return verifyChain;
    }

    /**
     * Passing null removes the verifyChain field from the generated parameters.
     */
    public void setVerifyChain(Boolean verifyChain) {
        this.verifyChain = verifyChain;
    }
}
