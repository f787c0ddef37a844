package cn.valnetia.easypki.asn1.sm2.application;

import org.bouncycastle.asn1.ASN1BitString;
import org.bouncycastle.asn1.ASN1Sequence;

/**
 * SM2密钥对保护数据格式(GM/T 0009)
 * <pre>
 * SM2EnvelopedKey ::= SEQUENCE {
 *     symAlgID               AlgorithmIdentifier, -- 对称密码算法标识
 *     symEncryptedKey        SM2Cipher,           -- 对称密钥密文
 *     sm2PublicKey           SM2PublicKey,        -- SM2公钥(BIT STRING)
 *     sm2EncryptedPrivateKey BIT STRING           -- SM2私钥密文
 * }
 * </pre>
 */
public class SM2EnvelopedKey {

    private SM2Cipher symEncryptedKey;
    private ASN1BitString sm2EncryptedPrivateKey;

    private SM2EnvelopedKey(ASN1Sequence seq) {
        this.symEncryptedKey = SM2Cipher.getInstance(seq.getObjectAt(1));
        this.sm2EncryptedPrivateKey = ASN1BitString.getInstance(seq.getObjectAt(3));
    }

    /**
     * @param data DER编码的SM2EnvelopedKey
     * @return SM2EnvelopedKey对象
     */
    public static SM2EnvelopedKey getInstance(byte[] data) {
        return new SM2EnvelopedKey(ASN1Sequence.getInstance(data));
    }

    public SM2Cipher getSymEncryptedKey() {
        return symEncryptedKey;
    }

    public ASN1BitString getSM2EncryptedPrivateKey() {
        return sm2EncryptedPrivateKey;
    }
}
