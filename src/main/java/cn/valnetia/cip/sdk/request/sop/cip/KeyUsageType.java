/*
 * Defines two key usages, each holding a string code in a public final field.
 */
package cn.valnetia.cip.sdk.request.sop.cip;

public enum KeyUsageType {
    /**
     * 加解密
     */
    ENCRYPTION("1"),
    /**
     *签名验签
     */
    SIGNATURE("2");

    public final String value;

    KeyUsageType(String value) {
        this.value = value;
    }
}
