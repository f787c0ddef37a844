/*
 * Builds the POST request, model "cert" method "issue", that applies for an enterprise certificate
 * from a PKCS#10 request. getTextParams() flattens the request into one text map. The map holds
 * the scalar fields, the certificate subject's fields at the top level, each extension under an
 * indexed key, any user-defined parameters from the base class, and agent fields under an
 * "agentInfo." prefix. check() needs a non-null subject, because it copies pkCS10 into the subject
 * before validating it. It then validates the agent if one is set.
 */
package cn.valnetia.cip.sdk.request.sop.enterprise;

import cn.valnetia.cip.sdk.ApiRuleException;
import cn.valnetia.cip.sdk.BaseApiRequest;
import cn.valnetia.cip.sdk.dto.cert.AgentInfo;
import cn.valnetia.cip.sdk.dto.cert.EnterpriseSeniorCertificate;
import cn.valnetia.cip.sdk.internal.util.ApiHashMap;
import cn.valnetia.cip.sdk.internal.util.RequestCheckUtils;
import cn.valnetia.cip.sdk.response.sop.enterprise.EnterpriseIssueResponse;

import java.util.Map;

/**
 * 企业证书申请请求实体
 *
 */
public class EnterpriseIssueRequest extends BaseApiRequest<EnterpriseIssueResponse> {

    /**
     * 证书主体信息
     */
    private EnterpriseSeniorCertificate enterpriseSeniorCertificate;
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
        // These three go in unconditionally, null or not, unlike the guarded blocks below.
        txtParams.put("pkCS10", pkCS10);
        txtParams.put("extend", extend);
        txtParams.put("password", password);
        if (null != enterpriseSeniorCertificate) {
            // An empty prefix puts the subject's fields at the top level of the map, whereas the
            // agent fields below get "agentInfo." in front.
            txtParams.putAll(enterpriseSeniorCertificate.getMapParam(""));
        }
        if (extensions != null) {
            for (Map.Entry<String, String> entry : extensions.entrySet()) {
                // Each extension is keyed by its name in brackets, so an entry "k1"→"v1" is sent
                // as "extensions[k1]" = "v1".
                txtParams.put("extensions[" + entry.getKey() + "]", entry.getValue());
            }
        }
        if (udfParams != null) {
            // udfParams, inherited from BaseApiRequest, are merged after the subject and extension
            // entries but before the agent entries.
            txtParams.putAll(udfParams);
        }
        if (agentInfo != null) {
            txtParams.putAll(agentInfo.getMapParam("agentInfo."));
        }
        return txtParams;
    }

    @Override
    public Class<EnterpriseIssueResponse> getResponseClass() {
        return EnterpriseIssueResponse.class;
    }

    @Override
    public void check() throws ApiRuleException {
        //检查pkcs10不能为null
        RequestCheckUtils.checkNotEmpty(pkCS10, "pkCS10");
        //将pkcs10写入证书主体的extend后校验证书主体
        enterpriseSeniorCertificate.setExtend(pkCS10);
        // This writes into the caller's subject object, so check() changes it as a side effect.
        // pkCS10 is validated first, so only a value that passed its own check is copied.
        enterpriseSeniorCertificate.check();
        //如果有代理商，检查代理商
        if (agentInfo != null) {
            agentInfo.check();
        }
    }

    @Override
    public String getExecuteMethod() {
        return "POST";
    }

    public EnterpriseSeniorCertificate getEnterpriseSeniorCertificate() {
        return enterpriseSeniorCertificate;
    }

    public void setEnterpriseSeniorCertificate(EnterpriseSeniorCertificate enterpriseSeniorCertificate) {
        this.enterpriseSeniorCertificate = enterpriseSeniorCertificate;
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
}
