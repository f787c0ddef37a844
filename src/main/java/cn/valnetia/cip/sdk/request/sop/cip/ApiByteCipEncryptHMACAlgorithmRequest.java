/*
 * Describes one HMAC generation call in the cip model. The card index, the source bytes and the
 * chosen HmacAlgorithmEnum constant go into a POST parameter map, and the reply maps to
 * ApiByteCipEncryptHMACAlgorithmResponse. check() covers the index and the source data only.
 */
package cn.valnetia.cip.sdk.request.sop.cip;

import cn.valnetia.cip.sdk.ApiRuleException;
import cn.valnetia.cip.sdk.BaseApiRequest;
import cn.valnetia.cip.sdk.internal.util.ApiHashMap;
import cn.valnetia.cip.sdk.internal.util.RequestCheckUtils;
import cn.valnetia.cip.sdk.response.sop.cip.ApiByteCipEncryptHMACAlgorithmResponse;

import java.util.Map;

import org.apache.commons.codec.binary.Hex;

public class ApiByteCipEncryptHMACAlgorithmRequest extends BaseApiRequest<ApiByteCipEncryptHMACAlgorithmResponse> {

    /**
     * 密码卡索引(post)
     */
    private Integer cipIndex;
    /**
     * 源数据(post)
     */
    private byte[] macData;
    /**
     * hmac算法（post）
     */
    private HmacAlgorithmEnum hmacAlgorithm;

    @Override
    public String getApiMethodName() {
        return "gen.hmac";
    }

    @Override
    public String getApiModel() {
        return "cip";
    }

    @Override
    public Map<String, String> getTextParams() {
        ApiHashMap txtParams = new ApiHashMap();
        txtParams.put("cipIndex",cipIndex);
        // Source bytes travel as lowercase hex, two characters per byte, so 16 bytes become a
        // 32-character string. setMacData must come first because encoding a null array throws.
        txtParams.put("macData", Hex.encodeHexString(macData));
        // The enum constant itself is handed to ApiHashMap. Its numeric code from getHmacCode is
        // not read here.
        txtParams.put("hmacAlgorithm",hmacAlgorithm);
        return txtParams;
    }

    @Override
    public Class<ApiByteCipEncryptHMACAlgorithmResponse> getResponseClass() {
        return ApiByteCipEncryptHMACAlgorithmResponse.class;
    }

    @Override
    public void check() throws ApiRuleException {
        RequestCheckUtils.checkNotEmpty(cipIndex, "cipIndex");
        // Errors for macData are reported under the name "data", not the field name. Null is
        // passed through unencoded so that encodeHexString never sees it.
        RequestCheckUtils.checkNotEmpty(macData == null ? null : Hex.encodeHexString(macData),"data");
    }

    @Override
    public String getExecuteMethod() {
        return "POST";
    }

    public Integer getCipIndex() {
        return cipIndex;
    }

    /**
     * 设置 密码卡索引(post)
     *
     * @param cipIndex
     */
    public void setCipIndex(Integer cipIndex) {
        this.cipIndex = cipIndex;
    }

    public byte[] getMacData() {
        return macData;
    }

    /**
     * 设置 源数据(post)
     *
     * @param macData
     */
    public void setMacData(byte[] macData) {
        this.macData = macData;
    }

    public HmacAlgorithmEnum getHmacAlgorithm() {
        return hmacAlgorithm;
    }

    /**
     * 设置 hmac算法（post）
     *
     * @param hmacAlgorithm
     */
    public void setHmacAlgorithm(HmacAlgorithmEnum hmacAlgorithm) {
        this.hmacAlgorithm = hmacAlgorithm;
    }
}
