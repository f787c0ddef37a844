/*
 * Describes a key pair application call in the cip model. An optional card index and a required
 * repeat flag become POST parameters, and the reply maps to KeyPairApplyResponse.
 */
package cn.valnetia.cip.sdk.request.sop.cip;

import cn.valnetia.cip.sdk.ApiRuleException;
import cn.valnetia.cip.sdk.BaseApiRequest;
import cn.valnetia.cip.sdk.internal.util.ApiHashMap;
import cn.valnetia.cip.sdk.internal.util.RequestCheckUtils;
import cn.valnetia.cip.sdk.response.sop.cip.KeyPairApplyResponse;

import java.util.Map;

public class KeyPairApplyRequest extends BaseApiRequest<KeyPairApplyResponse> {

    /**
     * 密码卡序号
     */
    private Integer cipIndex;
    /**
     * 是否重复申请  true：表示允许重复 ，false：表示不允许重复重复申请，,如果dev下面已经申请了则不会操作
     */
    private Boolean repeat;

    @Override
    public String getApiMethodName() {
        return "key.pair.apply";
    }

    @Override
    public String getApiModel() {
        return "cip";
    }

    @Override
    public Map<String, String> getTextParams() {
        ApiHashMap txtParams = new ApiHashMap();
        // The index is turned into its decimal string, so 2 becomes "2". A null index stays null
        // rather than becoming the text "null", and check() allows it.
        txtParams.put("cipIndex",cipIndex == null ? null : String.valueOf(cipIndex));
        // The flag is stored as a Boolean object, not converted to a string first as the index is.
        txtParams.put("repeat",repeat);
        return txtParams;
    }

    @Override
    public Class<KeyPairApplyResponse> getResponseClass() {
        return KeyPairApplyResponse.class;
    }

    @Override
    public void check() throws ApiRuleException {
        // Only repeat is required here; cipIndex may be left unset.
        RequestCheckUtils.checkNotEmpty(repeat, "repeat");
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

    public Boolean getRepeat() {
        return repeat;
    }

    /**
     * 设置 是否重复申请  true：表示允许重复 ，false：表示不允许重复重复申请，,如果dev下面已经申请了则不会操作
     *
     * @param repeat
     */
    public void setRepeat(Boolean repeat) {
        this.repeat = repeat;
    }
}
