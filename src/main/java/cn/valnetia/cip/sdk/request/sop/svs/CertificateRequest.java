/*
 * Builds the svs "cert-by-app" request, which carries no fields of its own and is tied to the
 * calling application's identity. Its parameters are only the user-defined ones, and the reply is
 * parsed as CertificateResponse.
 */
package cn.valnetia.cip.sdk.request.sop.svs;

import cn.valnetia.cip.sdk.ApiRuleException;
import cn.valnetia.cip.sdk.BaseApiRequest;
import cn.valnetia.cip.sdk.internal.util.ApiHashMap;
import cn.valnetia.cip.sdk.response.sop.svs.CertificateResponse;

import java.util.Map;

/**
 * 证书申请请求（由应用身份自动存取证书）
 */
public class CertificateRequest extends BaseApiRequest<CertificateResponse> {

    public String getServiceType() {
        return "svs";
    }

    @Override
    public String getApiMethodName() {
        return "cert-by-app";
    }

    @Override
    public String getApiModel() {
        return "svs";
    }

    @Override
    public Map<String, String> getTextParams() {
        final ApiHashMap txtParams = new ApiHashMap();
        // Only user-defined parameters are sent; with none set, the returned map is empty.
        if (udfParams != null) {
            txtParams.putAll(udfParams);
        } 
        return txtParams;
    }

    @Override
    public Class<CertificateResponse> getResponseClass() {
        return CertificateResponse.class;
    }

    /**
     * getExecuteMethod is not overridden in this class, so the HTTP method is whatever
     * BaseApiRequest supplies.
     */
    @Override
    public void check() throws ApiRuleException {
    }



}
