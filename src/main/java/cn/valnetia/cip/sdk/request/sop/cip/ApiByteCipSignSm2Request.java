/*
 * Describes one SM2 signing call in the cip model. A card index and a digest become POST
 * parameters, with the digest hex-encoded, and the reply maps to ApiByteCipSignSm2Response.
 * check() enforces the exact digest size.
 */
package cn.valnetia.cip.sdk.request.sop.cip;

import cn.valnetia.cip.sdk.ApiRuleException;
import cn.valnetia.cip.sdk.BaseApiRequest;
import cn.valnetia.cip.sdk.internal.util.ApiHashMap;
import cn.valnetia.cip.sdk.internal.util.RequestCheckUtils;
import cn.valnetia.cip.sdk.response.sop.cip.ApiByteCipSignSm2Response;

import java.util.Map;

import org.apache.commons.codec.binary.Hex;

public class ApiByteCipSignSm2Request extends BaseApiRequest<ApiByteCipSignSm2Response> {

    /**
     * 密码卡索引(urlparam)
     */
    private Integer cipIndex;
    /**
     * 摘要数据(post)
     */
    private byte[] signData;

    @Override
    public String getApiMethodName() {
        return "sign.sm2";
    }

    @Override
    public String getApiModel() {
        return "cip";
    }

    @Override
    public Map<String, String> getTextParams() {
        ApiHashMap txtParams = new ApiHashMap();
        txtParams.put("cipIndex",cipIndex);
        // A 32-byte digest becomes 64 lowercase hex characters. A null array would make
        // encodeHexString throw.
        txtParams.put("signData", Hex.encodeHexString(signData));
        return txtParams;
    }

    @Override
    public Class<ApiByteCipSignSm2Response> getResponseClass() {
        return ApiByteCipSignSm2Response.class;
    }

    @Override
    public void check() throws ApiRuleException {
        RequestCheckUtils.checkNotEmpty(cipIndex, "cipIndex");
        // Null is forwarded unencoded so that the presence check, not the encoder, sees it.
        RequestCheckUtils.checkNotEmpty(signData == null ? null : Hex.encodeHexString(signData),"signData");
        // Any size other than exactly 32 bytes fails with the invalid-arguments error code, for
        // example a 20-byte or a 64-byte digest.
        if (signData.length != 32){
            throw new ApiRuleException(RequestCheckUtils.ERROR_CODE_ARGUMENTS_INVALID, "client-error:'signData' length must be 32");
        }
    }

    @Override
    public String getExecuteMethod() {
        return "POST";
    }

    public Integer getCipIndex() {
        return cipIndex;
    }

    /**
     * 设置 密码卡索引(urlparam)  传入值为密码卡管理程序中的密码卡序号
     *
     * @param cipIndex
     */
    public void setCipIndex(Integer cipIndex) {
        this.cipIndex = cipIndex;
    }

    public byte[] getSignData() {
        return signData;
    }

    /**
     * 设置 摘要数据(post)
     *
     * @param signData
     */
    public void setSignData(byte[] signData) {
        this.signData = signData;
    }
}
