/*
 * Describes one SM2 verification call in the cip model. A card index, a digest and the signature
 * to test against it become POST parameters, with both byte arrays hex-encoded, and the reply maps
 * to ApiByteCipVerifySm2Response. check() requires all three values and fixes the digest at 32
 * bytes, while leaving the signature length open.
 */
package cn.valnetia.cip.sdk.request.sop.cip;

import cn.valnetia.cip.sdk.ApiRuleException;
import cn.valnetia.cip.sdk.BaseApiRequest;
import cn.valnetia.cip.sdk.internal.util.ApiHashMap;
import cn.valnetia.cip.sdk.internal.util.RequestCheckUtils;
import cn.valnetia.cip.sdk.response.sop.cip.ApiByteCipVerifySm2Response;

import java.util.Map;

import org.apache.commons.codec.binary.Hex;

public class ApiByteCipVerifySm2Request extends BaseApiRequest<ApiByteCipVerifySm2Response> {

    /**
     * 密码卡索引(urlparam)
     */
    private Integer cipIndex;
    /**
     * 摘要数据(post)，长度必须是32字节
     */
    private byte[] signData;
    /**
     * 签名值(post)
     */
    private byte[] signedData;

    @Override
    public String getApiMethodName() {
        return "verify.sm2";
    }

    @Override
    public String getApiModel() {
        return "cip";
    }

    @Override
    public Map<String, String> getTextParams() {
        ApiHashMap txtParams = new ApiHashMap();
        txtParams.put("cipIndex",cipIndex);
        // Both arrays are hex-encoded with two lowercase digits per byte, so the 32-byte digest
        // becomes 64 characters. Each array must be non-null here or encoding throws.
        txtParams.put("signData", Hex.encodeHexString(signData));
        txtParams.put("signedData", Hex.encodeHexString(signedData));
        return txtParams;
    }

    @Override
    public Class<ApiByteCipVerifySm2Response> getResponseClass() {
        return ApiByteCipVerifySm2Response.class;
    }

    @Override
    public void check() throws ApiRuleException {
        RequestCheckUtils.checkNotEmpty(cipIndex, "cipIndex");
        RequestCheckUtils.checkNotEmpty(signData == null ? null : Hex.encodeHexString(signData),"signData");
        // Each byte array is null-guarded before encoding, so only checkNotEmpty sees a missing
        // value. An empty array arrives as an empty string.
        RequestCheckUtils.checkNotEmpty(signedData == null ? null : Hex.encodeHexString(signedData),"signedData");
        // Only the digest size is tested: 32 bytes pass, while 31 or 33 raise ApiRuleException.
        // signedData may have any non-empty length.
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
     * 设置 密码卡索引(urlparam)   传入值为密码卡管理程序中的密码卡序号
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

    public byte[] getSignedData() {
        return signedData;
    }

    /**
     * 设置 签名值(post)
     *
     * @param signedData
     */
    public void setSignedData(byte[] signedData) {
        this.signedData = signedData;
    }
}
