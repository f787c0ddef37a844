package cn.valnetia.cip.sdk.constant;

/**
 * 描述：密钥算法类型枚举
 *
 */
public enum Algorithm {
    /**
     * @SM2 SM2算法
     * @RSA RSA算法
     * @AES AES算法
     * @SM4 SM4算法
     */
    SM2, RSA, AES, SM4
}
