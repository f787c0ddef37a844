/*
 * Builds the request that asks the svs service to check a base64 certificate against a stored
 * template. It is sent as POST to the "template-verify" method. The caller sets cert and
 * templateId, getTextParams turns them into form fields, and the reply is parsed as
 * CertTemplateVerifyResponse.
 */
package cn.valnetia.cip.sdk.request.sop.svs;

import cn.valnetia.cip.sdk.ApiRuleException;
import cn.valnetia.cip.sdk.BaseApiRequest;
import cn.valnetia.cip.sdk.internal.util.ApiHashMap;
import cn.valnetia.cip.sdk.response.sop.svs.CertTemplateVerifyResponse;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 证书校验-按模板请求
 */
public class CertTemplateVerifyRequest extends BaseApiRequest<CertTemplateVerifyResponse> {

    /**
     * base64编码的证书
     */
    private String cert;
    /**
     * 模板id
     */
    private String templateId;


    public String getServiceType() {
        return "svs";
    }

    @Override
    public String getApiMethodName() {
        return "template-verify";
    }

    @Override
    public String getApiModel() {
        return "svs";
    }

    @Override
    public Map<String, String> getTextParams() {
        final ApiHashMap txtParams = new ApiHashMap();
        // Null and empty strings are both skipped, so setting cert to "" sends no cert field at
        // all.
        if (StringUtils.isNotEmpty(this.cert)) {
            txtParams.put("cert", this.cert);
        }
        if (StringUtils.isNotEmpty(this.templateId)) {
            txtParams.put("templateId", this.templateId);
        }
        // User-defined parameters are merged last, so one keyed cert or templateId replaces the
        // value written above.
        if (udfParams != null) {
            txtParams.putAll(udfParams);
        }
        return txtParams;
    }

    @Override
    public Class<CertTemplateVerifyResponse> getResponseClass() {
        return CertTemplateVerifyResponse.class;
    }

    /**
     * Nothing is validated locally: a request with neither field set is still sent.
     */
    @Override
    public void check() throws ApiRuleException {
    }

    @Override
    public String getExecuteMethod() {
        return "POST";
    }

    public String getCert() {
        return cert;
    }

    public void setCert(String cert) {
        this.cert = cert;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

}
