package cn.valnetia.easypki.asn1.sm2.application;

import java.math.BigInteger;

import org.bouncycastle.asn1.ASN1Integer;

/**
 * SM2私钥(GM/T 0009)
 * <pre>
 * SM2PrivateKey ::= INTEGER
 * </pre>
 */
public class SM2PrivateKey extends ASN1Integer {

    /**
     * @param userD 私钥值d
     */
    public SM2PrivateKey(BigInteger userD) {
        super(userD);
    }

    /**
     * @return 私钥值d
     */
    public BigInteger toBigInteger() {
        return getValue();
    }
}
