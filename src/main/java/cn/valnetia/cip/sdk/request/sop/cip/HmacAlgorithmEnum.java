/*
 * Lists the HMAC digest choices, each tied to an integer code that getHmacCode returns.
 */
package cn.valnetia.cip.sdk.request.sop.cip;

/**
 * HMAC算法
 *
 */
public enum HmacAlgorithmEnum {

    /**
     * SM3
     */
    HMAC_SM3(0x01),
    /**
     * SHA1
     */
    HMAC_SHA1(0x02),
    /**
     * SHA-224
     */
    HMAC_SHA224(0x20),
    /**
     * SHA-256
     */
    HMAC_SHA256(0x04),
    /**
     * SHA-384
     */
    HMAC_SHA384(0x10),
    /**
     * SHA-512
     */
    HMAC_SHA512(0x08);

    /**
     * The codes do not follow declaration order; for example, SHA-256 is 0x04 while SHA-224 is
     * 0x20.
     */
    private int hmacCode;

    HmacAlgorithmEnum(int hmacCode) {
        this.hmacCode = hmacCode;
    }

    /**
     * 获取HMAC算法对应的码值
     * @return 算法码值
     */
    public int getHmacCode() {
        return hmacCode;
    }


}
