/*
 * Describes a GET request to model "cert", method "get-all-crl-file", for the full revocation
 * list. It takes no parameters, so the text map stays empty and check() has nothing to test.
 */
package cn.valnetia.cip.sdk.request.sop.crl;

import cn.valnetia.cip.sdk.ApiRuleException;
import cn.valnetia.cip.sdk.BaseApiRequest;
import cn.valnetia.cip.sdk.internal.util.ApiHashMap;
import cn.valnetia.cip.sdk.response.sop.crl.CrlAllFileResponse;

import java.util.Map;

/**
 * 
 * @ClassName CrlAllFileRequest
 * @Description 获取全量CRL请求实体
 */
public class CrlAllFileRequest extends BaseApiRequest<CrlAllFileResponse> {

    @Override
    public String getApiMethodName() {
        return "get-all-crl-file";
    }

    @Override
    public String getApiModel() {
        return "cert";
    }

    @Override
    public Map<String, String> getTextParams() {
        ApiHashMap txtParams = new ApiHashMap();
        return txtParams;
    }

    @Override
    public Class<CrlAllFileResponse> getResponseClass() {
        return CrlAllFileResponse.class;
    }

    /**
     * No fields exist to validate, so this never throws.
     */
    @Override
    public void check() throws ApiRuleException {
    }

    @Override
    public String getExecuteMethod() {
        return "GET";
    }
}
