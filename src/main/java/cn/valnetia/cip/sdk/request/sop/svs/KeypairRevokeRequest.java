/*
 * Builds the svs "revoke-secret" POST request, which revokes a key by its index ID. The reply is
 * parsed as the shared CommonSvsResponse. getTextParams sends indexId, the only field of its own,
 * together with any user-defined parameters.
 */
package cn.valnetia.cip.sdk.request.sop.svs;

import cn.valnetia.cip.sdk.ApiRuleException;
import cn.valnetia.cip.sdk.BaseApiRequest;
import cn.valnetia.cip.sdk.internal.util.ApiHashMap;
import cn.valnetia.cip.sdk.response.sop.svs.CommonSvsResponse;

import java.util.Map;

/**
 * P1接口的秘钥撤销请求
 */
public class KeypairRevokeRequest extends BaseApiRequest<CommonSvsResponse> {

    /**
     * 索引ID
     */
    private String indexId;

    public String getServiceType() {
        return "svs";
    }

    @Override
    public String getApiMethodName() {
        return "revoke-secret";
    }

    @Override
    public String getApiModel() {
        return "svs";
    }

    @Override
    public Map<String, String> getTextParams() {
        final ApiHashMap txtParams = new ApiHashMap();
        // Only null is skipped, so an empty indexId is still sent as an empty field.
        if (this.indexId != null) {
            txtParams.put("indexId", this.indexId);
        }
        // These are merged last, so a user-defined indexId replaces the one set through
        // setIndexId.
        if (udfParams != null) {
            txtParams.putAll(udfParams);
        }
        return txtParams;
    }

    @Override
    public Class<CommonSvsResponse> getResponseClass() {
        return CommonSvsResponse.class;
    }

    /**
     * Nothing checks locally that indexId was set before the request is sent.
     */
    @Override
    public void check() throws ApiRuleException {
    }

    @Override
    public String getExecuteMethod() {
        return "POST";
    }

    public String getIndexId() {
        return indexId;
    }

    public void setIndexId(String indexId) {
        this.indexId = indexId;
    }

}
