/*
 * Builds the POST request, model "cert" method "issue", that applies for a personal certificate
 * from a PKCS#10 request. It mirrors the enterprise issue request but adds an optional key id.
 * getTextParams() flattens everything into one text map: scalar fields, keyId only when it has
 * visible text, subject fields at the top level, bracketed extension keys, user-defined parameters
 * from the base class, and agent fields under "agentInfo.". check() needs a non-null subject,
 * since it copies pkCS10 into it before the subject validates itself.
 */
package cn.valnetia.cip.sdk.request.sop.personal;

import cn.valnetia.cip.sdk.ApiRuleException;
import cn.valnetia.cip.sdk.BaseApiRequest;
import cn.valnetia.cip.sdk.dto.cert.AgentInfo;
import cn.valnetia.cip.sdk.dto.cert.PersonalSeniorCertificate;
import cn.valnetia.cip.sdk.internal.util.ApiHashMap;
import cn.valnetia.cip.sdk.internal.util.RequestCheckUtils;
import cn.valnetia.cip.sdk.response.sop.personal.PersonalIssueResponse;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 个人证书申请请求实体
 *
 */
public class PersonalIssueRequest extends BaseApiRequest<PersonalIssueResponse> {

    /**
     * 证书主体信息
     */
    private PersonalSeniorCertificate personalSeniorCertificate;

    /**
     * pkcs10
     */
    private String pkCS10;

    /**
     * 扩展信息
     */
    private Map<String, String> extensions;

    /**
     * 代理人信息
     */
    private AgentInfo agentInfo;

    /**
     * 扩展字段
     */
    private String extend;

    /**
     * 密码
     */
    private String password;
    /**
     * 密钥key id，非空时才发送
     */
    private String keyId;

    @Override
    public String getApiMethodName() {
        return "issue";
    }

    @Override
    public String getApiModel() {
        return "cert";
    }

    @Override
    public Map<String, String> getTextParams() {
        ApiHashMap txtParams = new ApiHashMap();
        // These three go in whether or not they are null.
        txtParams.put("pkCS10", pkCS10);
        txtParams.put("extend", extend);
        txtParams.put("password", password);
        // isNotBlank skips null, "" and whitespace-only values such as "  ", so keyId is sent only
        // when it holds visible text.
        if (StringUtils.isNotBlank(keyId)) {
            txtParams.put("keyId", keyId);
        }
        if (null != personalSeniorCertificate) {
            // With an empty prefix the subject fields land at the top level, while the agent
            // fields below are prefixed with "agentInfo.".
            txtParams.putAll(personalSeniorCertificate.getMapParam(""));
        }
        if (extensions != null) {
            for (Map.Entry<String, String> entry : extensions.entrySet()) {
                // An extension "k1"→"v1" becomes the key "extensions[k1]" with the value "v1".
                txtParams.put("extensions[" + entry.getKey() + "]", entry.getValue());
            }
        }
        if (udfParams != null) {
            // User-defined parameters inherited from BaseApiRequest are merged after the subject
            // and extensions and before the agent.
            txtParams.putAll(udfParams);
        }
        if (agentInfo != null) {
            txtParams.putAll(agentInfo.getMapParam("agentInfo."));
        }
        return txtParams;
    }

    @Override
    public Class<PersonalIssueResponse> getResponseClass() {
        return PersonalIssueResponse.class;
    }

    @Override
    public void check() throws ApiRuleException {
        //检查pkcs10不能为null
        RequestCheckUtils.checkNotEmpty(pkCS10, "pkCS10");
        //将pkcs10写入证书主体的extend后校验证书主体
        personalSeniorCertificate.setExtend(pkCS10);
        // The subject is changed here, so check() alters the caller's object. Because pkCS10 was
        // checked first, the copied value is one that already passed its own check.
        personalSeniorCertificate.check();
        //如果有代理商，检查代理商
        if (agentInfo != null) {
            agentInfo.check();
        }
    }

    @Override
    public String getExecuteMethod() {
        return "POST";
    }

    public void setPersonalSeniorCertificate(PersonalSeniorCertificate personalSeniorCertificate) {
        this.personalSeniorCertificate = personalSeniorCertificate;
    }

    public void setPkCS10(String pkCS10) {
        this.pkCS10 = pkCS10;
    }

    public void setExtensions(Map<String, String> extensions) {
        this.extensions = extensions;
    }

    public PersonalSeniorCertificate getPersonalSeniorCertificate() {

        return personalSeniorCertificate;
    }

    public String getPkCS10() {
        return pkCS10;
    }

    public Map<String, String> getExtensions() {
        return extensions;
    }

    public AgentInfo getAgentInfo() {
        return agentInfo;
    }

    public void setAgentInfo(AgentInfo agentInfo) {
        this.agentInfo = agentInfo;
    }

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getKeyId() {
        return keyId;
    }

    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }
}
