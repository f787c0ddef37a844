/*
 * Describes one SM2 decryption call in the cip model. The caller sets a card index, the ciphertext
 * bytes and a key usage. check() validates the first two, and getTextParams() turns the fields
 * into the POST parameter map, sending the byte array as lowercase hex. getResponseClass() names
 * ApiByteCipDecryptSm2Response as the type the reply maps to.
 */
package cn.valnetia.cip.sdk.request.sop.cip;

import cn.valnetia.cip.sdk.ApiRuleException;
import cn.valnetia.cip.sdk.BaseApiRequest;
import cn.valnetia.cip.sdk.internal.util.ApiHashMap;
import cn.valnetia.cip.sdk.internal.util.RequestCheckUtils;
import cn.valnetia.cip.sdk.response.sop.cip.ApiByteCipDecryptSm2Response;

import java.util.Map;

import org.apache.commons.codec.binary.Hex;

public class ApiByteCipDecryptSm2Request extends BaseApiRequest<ApiByteCipDecryptSm2Response> {

    /**
     * 密码卡索引(urlparam)
     */
    private Integer cipIndex;
    /**
     * 解密数据(post)
     */
    private byte[] decryptData;
    /**
     * 秘钥用途 (post)
     */
    private KeyUsageType keyUsageType;

    @Override
    public String getApiMethodName() {
        return "d.encrypt.sm2";
    }

    @Override
    public String getApiModel() {
        return "cip";
    }

    @Override
    public Map<String, String> getTextParams() {
        ApiHashMap txtParams = new ApiHashMap();
        txtParams.put("cipIndex",cipIndex);
        // Hex.encodeHexString writes two lowercase hex digits per byte, so the 3-byte array {0x0a,
        // 0xff, 0x01} becomes "0aff01". A null array throws here, so decryptData must be set
        // before the map is built.
        txtParams.put("decryptData", Hex.encodeHexString(decryptData));
        txtParams.put("keyUsageType",keyUsageType);
        return txtParams;
    }

    @Override
    public Class<ApiByteCipDecryptSm2Response> getResponseClass() {
        return ApiByteCipDecryptSm2Response.class;
    }

    @Override
    public void check() throws ApiRuleException {
        RequestCheckUtils.checkNotEmpty(cipIndex, "cipIndex");
        // The null guard hands checkNotEmpty a null instead of encoding a null array. An empty
        // array encodes to an empty string, so it reaches the presence check as "".
        RequestCheckUtils.checkNotEmpty(decryptData == null ? null : Hex.encodeHexString(decryptData),"decryptData");
    }

    @Override
    public String getExecuteMethod() {
        return "POST";
    }

    public Integer getCipIndex() {
        return cipIndex;
    }

    /**
     * 设置 密码卡索引(urlparam)    传入值为密码卡管理程序中的密码卡序号
     *
     * @param cipIndex
     */
    public void setCipIndex(Integer cipIndex) {
        this.cipIndex = cipIndex;
    }

    public byte[] getDecryptData() {
        return decryptData;
    }

    /**
     * 设置 解密数据(post)
     *
     * @param decryptData
     */
    public void setDecryptData(byte[] decryptData) {
        this.decryptData = decryptData;
    }

    public KeyUsageType getKeyUsageType() {
        return keyUsageType;
    }

    /**
     * 设置 秘钥用途 (post)
     *
     * @param keyUsageType
     */
    public void setKeyUsageType(KeyUsageType keyUsageType) {
        this.keyUsageType = keyUsageType;
    }
}
