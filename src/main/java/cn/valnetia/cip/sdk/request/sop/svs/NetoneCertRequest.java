/*
 * Builds the svs "cert-by-index" POST request, which fetches certificate information for the key
 * with the given index. The reply is parsed as NetoneCertResponse. keyIndex is the only field of
 * its own; getTextParams sends it when set and adds user-defined parameters.
 */
package cn.valnetia.cip.sdk.request.sop.svs;

import cn.valnetia.cip.sdk.ApiRuleException;
import cn.valnetia.cip.sdk.BaseApiRequest;
import cn.valnetia.cip.sdk.internal.util.ApiHashMap;
import cn.valnetia.cip.sdk.response.sop.svs.NetoneCertResponse;

import java.util.Map;

/**
 * 获取证书信息请求
 *
 */
public class NetoneCertRequest extends BaseApiRequest<NetoneCertResponse> {

    /**
     * 秘钥的索引ID
     */
    private String keyIndex;

    public String getKeyIndex() {
        return keyIndex;
    }

    public void setKeyIndex(String keyIndex) {
        this.keyIndex = keyIndex;
    }
    
    public String getServiceType() {
        return "svs";
    }

    @Override
    public String getApiMethodName() {
        return "cert-by-index";
    }

    @Override
    public String getApiModel() {
        return "svs";
    }

    @Override
    public Map<String, String> getTextParams() {
        final ApiHashMap txtParams = new ApiHashMap();
        // Only null is skipped, so an empty keyIndex is sent as an empty field.
        if (keyIndex != null) {
            txtParams.put("keyIndex", keyIndex);
        }
        // User-defined parameters come after keyIndex and replace it if they use the same key.
        if (udfParams != null) {
            txtParams.putAll(udfParams);
        }
        return txtParams;
    }

    @Override
    public Class<NetoneCertResponse> getResponseClass() {
        return NetoneCertResponse.class;
    }

    /**
     * Nothing is validated before sending, so a request without keyIndex goes out unchanged.
     */
    @Override
    public void check() throws ApiRuleException {
    }

    @Override
    public String getExecuteMethod() {
        return "POST";
    }

}
