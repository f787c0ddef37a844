package cn.valnetia.easypki.asn1.sm2.application;

import org.bouncycastle.asn1.ASN1BitString;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;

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
public class SM2EnvelopedKey extends ASN1Object {

    private AlgorithmIdentifier symAlgID;
    private SM2Cipher symEncryptedKey;
    private ASN1BitString sm2PublicKey;
    private ASN1BitString sm2EncryptedPrivateKey;

    private SM2EnvelopedKey(ASN1Sequence seq) {
        this.symAlgID = AlgorithmIdentifier.getInstance(seq.getObjectAt(0));
        this.symEncryptedKey = SM2Cipher.getInstance(seq.getObjectAt(1));
        this.sm2PublicKey = ASN1BitString.getInstance(seq.getObjectAt(2));
        this.sm2EncryptedPrivateKey = ASN1BitString.getInstance(seq.getObjectAt(3));
    }

    /**
     * @param obj SM2EnvelopedKey、DER编码的字节数组或ASN1Sequence
     * @return SM2EnvelopedKey对象
     */
    public static SM2EnvelopedKey getInstance(Object obj) {
        if (obj instanceof SM2EnvelopedKey) {
            return (SM2EnvelopedKey) obj;
        } else if (obj != null) {
            return new SM2EnvelopedKey(ASN1Sequence.getInstance(obj));
        }
        return null;
    }

    public SM2Cipher getSymEncryptedKey() {
        return symEncryptedKey;
    }

    public ASN1BitString getSM2EncryptedPrivateKey() {
        return sm2EncryptedPrivateKey;
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(symAlgID);
        v.add(symEncryptedKey);
        v.add(sm2PublicKey);
        v.add(sm2EncryptedPrivateKey);
        return new DERSequence(v);
    }
}
