/*
 * Describes one SM2 encryption call in the cip model. A card index, the plaintext bytes and a key
 * usage become POST parameters, with the bytes hex-encoded, and the reply maps to
 * ApiByteCipEncryptSm2Response. Besides the presence checks, check() adds a size limit on the
 * plaintext, so oversize input is rejected on the client side.
 */
package cn.valnetia.cip.sdk.request.sop.cip;

import cn.valnetia.cip.sdk.ApiRuleException;
import cn.valnetia.cip.sdk.BaseApiRequest;
import cn.valnetia.cip.sdk.internal.util.ApiHashMap;
import cn.valnetia.cip.sdk.internal.util.RequestCheckUtils;
import cn.valnetia.cip.sdk.response.sop.cip.ApiByteCipEncryptSm2Response;

import java.util.Map;

import org.apache.commons.codec.binary.Hex;

public class ApiByteCipEncryptSm2Request extends BaseApiRequest<ApiByteCipEncryptSm2Response> {

    /**
     * 密码卡索引(urlparam)
     */
    private Integer cipIndex;
    /**
     * 加密数据(post)
     */
    private byte[] encryptData;
    /**
     * 秘钥用途 (post)
     */
    private KeyUsageType keyUsageType;

    @Override
    public String getApiMethodName() {
        return "encrypt.sm2";
    }

    @Override
    public String getApiModel() {
        return "cip";
    }

    @Override
    public Map<String, String> getTextParams() {
        ApiHashMap txtParams = new ApiHashMap();
        txtParams.put("cipIndex",cipIndex);
        // Each byte becomes two lowercase hex digits, so the largest accepted input, 136 bytes,
        // becomes 272 characters.
        txtParams.put("encryptData", Hex.encodeHexString(encryptData));
        txtParams.put("keyUsageType",keyUsageType);
        return txtParams;
    }

    @Override
    public Class<ApiByteCipEncryptSm2Response> getResponseClass() {
        return ApiByteCipEncryptSm2Response.class;
    }

    @Override
    public void check() throws ApiRuleException {
        RequestCheckUtils.checkNotEmpty(cipIndex, "cipIndex");
        // Null is passed through rather than encoded, since encodeHexString cannot take a null
        // array.
        RequestCheckUtils.checkNotEmpty(encryptData == null ? null : Hex.encodeHexString(encryptData),"encryptData");
        // The length is measured in raw bytes, not hex characters.
        int length = encryptData.length;
        // The limit is inclusive: 136 bytes pass, while 137 raise ApiRuleException with the
        // invalid-arguments error code.
        if (length > 136){
            throw new ApiRuleException(RequestCheckUtils.ERROR_CODE_ARGUMENTS_INVALID, "client-error:'encryptData' length must be less than or equal to 136");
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
     * 设置 密码卡索引(urlparam)    传入值为密码卡管理程序中的密码卡序号
     *
     * @param cipIndex
     */
    public void setCipIndex(Integer cipIndex) {
        this.cipIndex = cipIndex;
    }

    public byte[] getEncryptData() {
        return encryptData;
    }

    /**
     * 设置 加密数据(post)
     *
     * @param encryptData
     */
    public void setEncryptData(byte[] encryptData) {
        this.encryptData = encryptData;
    }

    public KeyUsageType getKeyUsageType() {
        return keyUsageType;
    }

    /**
     * 设置 秘钥用途 (post)，
     *
     * @param keyUsageType
     */
    public void setKeyUsageType(KeyUsageType keyUsageType) {
        this.keyUsageType = keyUsageType;
    }
}
