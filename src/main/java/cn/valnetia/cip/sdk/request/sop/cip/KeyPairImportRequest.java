/*
 * Describes importing an existing key pair onto a card in the cip model. The card index, key
 * usage, raw private key and the public key's X and Y parts become POST parameters, with the three
 * key arrays hex-encoded. check() requires every field and then pins each key part to exactly 32
 * bytes, so a call that passes check() has all three arrays non-null for getTextParams() to
 * encode. The reply maps to KeyPairImportResponse.
 */
package cn.valnetia.cip.sdk.request.sop.cip;

import cn.valnetia.cip.sdk.ApiRuleException;
import cn.valnetia.cip.sdk.BaseApiRequest;
import cn.valnetia.cip.sdk.internal.util.ApiHashMap;
import cn.valnetia.cip.sdk.internal.util.RequestCheckUtils;
import cn.valnetia.cip.sdk.response.sop.cip.KeyPairImportResponse;

import java.util.Map;

import org.apache.commons.codec.binary.Hex;

public class KeyPairImportRequest extends BaseApiRequest<KeyPairImportResponse> {

    /**
     * 密码卡序号(post), 密码卡索引（密码卡管理程序生产密码卡后，密码卡序号是0-(负载密码卡个数-1)）
     */
    private Integer cipIndex;
    /**
     * 秘钥用途(post)
     */
    private KeyUsageType keyUsageType;
    /**
     * 私钥(post)  私钥原始字节数组 （秘钥长度必须是32字节）
     */
    private byte[] privateKey;
    /**
     * 公钥X (post) 公钥X （秘钥长度必须是32字节）
     */
    private byte[] pubX;
    /**
     * 公钥Y (post) 公钥Y （秘钥长度必须是32字节）
     */
    private byte[] pubY;

    @Override
    public String getApiMethodName() {
        return "key.pair.import";
    }

    @Override
    public String getApiModel() {
        return "cip";
    }

    @Override
    public Map<String, String> getTextParams() {
        ApiHashMap txtParams = new ApiHashMap();
        // The index goes out as its decimal string, or as null when unset, rather than as the text
        // "null".
        txtParams.put("cipIndex",cipIndex == null ? null : String.valueOf(cipIndex));
        // String.valueOf on the enum yields the constant's name, for example "SIGNATURE", not its
        // value field "2", because KeyUsageType does not override toString. A null usage stays
        // null.
        txtParams.put("keyUsageType",keyUsageType == null ? null : String.valueOf(keyUsageType));
        // Each 32-byte key part becomes a 64-character lowercase hex string.
        txtParams.put("privateKey",Hex.encodeHexString(privateKey));
        txtParams.put("pubX",Hex.encodeHexString(pubX));
        txtParams.put("pubY",Hex.encodeHexString(pubY));
        return txtParams;
    }

    @Override
    public Class<KeyPairImportResponse> getResponseClass() {
        return KeyPairImportResponse.class;
    }

    @Override
    public void check() throws ApiRuleException {
        RequestCheckUtils.checkNotEmpty(cipIndex, "cipIndex");
        RequestCheckUtils.checkNotEmpty(keyUsageType, "keyUsageType");
        // Each array is null-guarded so that encodeHexString never sees null. An empty array
        // encodes to an empty string for the presence check.
        RequestCheckUtils.checkNotEmpty(privateKey == null ? null : Hex.encodeHexString(privateKey), "privateKey");
        RequestCheckUtils.checkNotEmpty(pubX == null ? null : Hex.encodeHexString(pubX), "pubX");
        RequestCheckUtils.checkNotEmpty(pubY == null ? null : Hex.encodeHexString(pubY), "pubY");
        // The length tests run only after all five presence checks, in the order private key, X,
        // then Y. The first mismatch stops the method, so a 33-byte private key is reported even
        // if pubX is also the wrong size.
        if (privateKey.length != 32){
            throw new ApiRuleException(RequestCheckUtils.ERROR_CODE_ARGUMENTS_INVALID, "client-error:'privateKey' length must be 32");
        }
        if (pubX.length != 32){
            throw new ApiRuleException(RequestCheckUtils.ERROR_CODE_ARGUMENTS_INVALID, "client-error:'pubX' length must be 32");
        }
        if (pubY.length != 32){
            throw new ApiRuleException(RequestCheckUtils.ERROR_CODE_ARGUMENTS_INVALID, "client-error:'pubY' length must be 32");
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
     * 设置 密码卡序号(post)   密码卡索引（密码卡管理程序生产密码卡后，密码卡序号是0-(负载密码卡个数-1)）
     *
     * @param cipIndex
     */
    public void setCipIndex(Integer cipIndex) {
        this.cipIndex = cipIndex;
    }

    public KeyUsageType getKeyUsageType() {
        return keyUsageType;
    }

    /**
     * 设置 秘钥用途(post)
     *
     * @param keyUsageType
     */
    public void setKeyUsageType(KeyUsageType keyUsageType) {
        this.keyUsageType = keyUsageType;
    }

    public byte[] getPrivateKey() {
        return privateKey;
    }

    /**
     * 设置 私钥(post)  私钥原始字节数组 （秘钥长度必须是32字节）
     *
     * @param privateKey
     */
    public void setPrivateKey(byte[] privateKey) {
        this.privateKey = privateKey;
    }

    public byte[] getPubX() {
        return pubX;
    }

    /**
     * 设置 公钥X (post) 公钥X （秘钥长度必须是32字节）
     *
     * @param pubX
     */
    public void setPubX(byte[] pubX) {
        this.pubX = pubX;
    }

    public byte[] getPubY() {
        return pubY;
    }

    /**
     * 设置 公钥Y (post) 公钥Y （秘钥长度必须是32字节）
     *
     * @param pubY
     */
    public void setPubY(byte[] pubY) {
        this.pubY = pubY;
    }
}
