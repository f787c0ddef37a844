package cn.valnetia.cip.sdk.constant;

/**
 * 描述：证书查询类型
 *
 */
public enum CertSearchEnum {
    /**
     * 证书二进制
     */
    CERT,
    /**
     * 证书id
     */
    CERT_ID,
    /**
     * key_index索引
     */
    KEY_INDEX,
    /**
     * 证书sn 16进制
     */
    SN_HEX,
    /**
     * 证书sn 10进制
     */
    SN_DEC,
    /**
     * 证书TN哈希
     */
    TN_HASH,
    /**
     * 证书主体dn
     */
    CERT_DN,
    /**
     * 证书主体CN
     */
    CERT_CN,
}
