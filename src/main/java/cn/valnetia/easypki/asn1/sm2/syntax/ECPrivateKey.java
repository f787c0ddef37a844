package cn.valnetia.easypki.asn1.sm2.syntax;

import cn.valnetia.easypki.asn1.ec.ECParameters;
import cn.valnetia.easypki.security.ec.ECDomainParametersHelper;

import java.math.BigInteger;

import org.bouncycastle.asn1.DERBitString;

/**
 * EC私钥(RFC 5915)
 * <pre>
 * ECPrivateKey ::= SEQUENCE {
 *     version        INTEGER { ecPrivkeyVer1(1) },
 *     privateKey     OCTET STRING,
 *     parameters [0] ECParameters OPTIONAL,
 *     publicKey  [1] BIT STRING OPTIONAL
 * }
 * </pre>
 */
public class ECPrivateKey extends org.bouncycastle.asn1.sec.ECPrivateKey {

    /**
     * @param privateKey 私钥值d(无符号大端序)
     * @param parameters 曲线参数
     * @param publicKey  公钥 04||X||Y
     */
    public ECPrivateKey(byte[] privateKey, ECParameters parameters, byte[] publicKey) {
        super(ECDomainParametersHelper.ecc_n.bitLength(),
                new BigInteger(1, privateKey),
                new DERBitString(publicKey),
                parameters);
    }
}
