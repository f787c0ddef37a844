/*
 * Describes a key pair recovery call in the cip model. The card index is the only parameter, sent
 * by POST, and the reply maps to KeyPairRecoverResponse.
 */
package cn.valnetia.cip.sdk.request.sop.cip;

import cn.valnetia.cip.sdk.ApiRuleException;
import cn.valnetia.cip.sdk.BaseApiRequest;
import cn.valnetia.cip.sdk.internal.util.ApiHashMap;
import cn.valnetia.cip.sdk.internal.util.RequestCheckUtils;
import cn.valnetia.cip.sdk.response.sop.cip.KeyPairRecoverResponse;

import java.util.Map;

public class KeyPairRecoverRequest extends BaseApiRequest<KeyPairRecoverResponse> {

    /**
     * 密码卡序号
     */
    private Integer cipIndex;

    @Override
    public String getApiMethodName() {
        return "key.pair.recover";
    }

    @Override
    public String getApiModel() {
        return "cip";
    }

    @Override
    public Map<String, String> getTextParams() {
        ApiHashMap txtParams = new ApiHashMap();
        // The index goes out as its decimal string, so 0 becomes "0". An unset index puts null in
        // the map, because String.valueOf on a null Integer would otherwise produce the text
        // "null".
        txtParams.put("cipIndex",cipIndex == null ? null : String.valueOf(cipIndex));
        return txtParams;
    }

    @Override
    public Class<KeyPairRecoverResponse> getResponseClass() {
        return KeyPairRecoverResponse.class;
    }

    @Override
    public void check() throws ApiRuleException {
        // The index is the only requirement checked, since it is the request's single field.
        RequestCheckUtils.checkNotEmpty(cipIndex, "cipIndex");
    }

    @Override
    public String getExecuteMethod() {
        return "POST";
    }

    public Integer getCipIndex() {
        return cipIndex;
    }

    /**
     * 设置 密码卡序号
     *
     * @param cipIndex
     */
    public void setCipIndex(Integer cipIndex) {
        this.cipIndex = cipIndex;
    }
}
