/*
 * Enumerates five data forms: raw, Base64, hex and two digest encodings.
 */
package cn.valnetia.cip.sdk.constant;

/**
 * 描述：数据类型枚举
 *
 */
public enum DataType {
    BASE64, HEX, ORIGINAL, DIGEST_BASE64, DIGEST_HEX
}
