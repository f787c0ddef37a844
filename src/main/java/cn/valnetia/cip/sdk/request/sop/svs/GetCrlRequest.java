/*
 * Builds the svs "get-crl" request for CRL information. It is the only request shown here that
 * names GET. It has no fields of its own, so getTextParams returns only the user-defined
 * parameters, and the reply is parsed as GetCrlResponse.
 */
package cn.valnetia.cip.sdk.request.sop.svs;

import cn.valnetia.cip.sdk.ApiRuleException;
import cn.valnetia.cip.sdk.BaseApiRequest;
import cn.valnetia.cip.sdk.internal.util.ApiHashMap;
import cn.valnetia.cip.sdk.response.sop.svs.GetCrlResponse;

import java.util.Map;

/**
 * 获取CRL信息请求
 */
public class GetCrlRequest extends BaseApiRequest<GetCrlResponse> {

    public String getServiceType() {
        return "svs";
    }

    @Override
    public String getApiMethodName() {
        return "get-crl";
    }

    @Override
    public String getApiModel() {
        return "svs";
    }

    @Override
    public Map<String, String> getTextParams() {
        // With no user-defined parameters this is an empty map, so the call needs no input from
        // the caller.
        final ApiHashMap txtParams = new ApiHashMap();
        if (udfParams != null) {
            txtParams.putAll(udfParams);
        }

        return txtParams;
    }

    @Override
    public Class<GetCrlResponse> getResponseClass() {
        return GetCrlResponse.class;
    }

    @Override
    public void check() throws ApiRuleException {
    }

    /**
     * Every other request here that overrides this method returns POST.
     */
    @Override
    public String getExecuteMethod() {
        return "GET";
    }

}
