/*
 * Turns a Base64 or binary RSA private key into a JCE PrivateKey. Input in PKCS#1 form is first
 * wrapped into a PKCS#8 PrivateKeyInfo. Both forms are then decoded by an RSA KeyFactory from the
 * named provider or the default one. Errors from parsing or key generation are rethrown as
 * InvalidKeyException with the original cause.
 */
package cn.valnetia.easypki.crypto;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.KeySpec;
import java.security.spec.PKCS8EncodedKeySpec;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.util.encoders.Base64;

/**
 * RSA私钥构建工具类。
 */

public class RSAPrivateKeyGenerator {

    /**
     * The rsaEncryption algorithm OID, placed in the AlgorithmIdentifier of the PKCS#8 wrapper.
     */
    private static final String pkcs1_oid = "1.2.840.113549.1.1.1";

    /**
     * 基于PKCS#1格式的私钥值和对应的OID构建RSAPrivateKey。
     *
     * @param base64KeyValue Base64编码的私钥值
     * @return RSA私钥对象RSAPrivateKey
     * @throws InvalidKeyException
     */
    public static PrivateKey buildPrivateKey(String base64KeyValue) throws InvalidKeyException {
        // Base64 decoding runs before the binary overload's try block, so bad Base64 is not turned
        // into InvalidKeyException.
        return buildPrivateKey(Base64.decode(base64KeyValue));
    }

    /**
     * 基于PKCS#1格式的私钥值和对应的OID自动构建RSAPrivateKey。
     *
     * @param binaryKeyValue 二进制的私钥值
     * @return RSA私钥对象RSAPrivateKey
     * @throws InvalidKeyException
     */
    public static PrivateKey buildPrivateKey(byte[] binaryKeyValue) throws InvalidKeyException {
        return buildPrivateKey(binaryKeyValue, null);
    }

    /**
     * 基于PKCS#1格式的私钥值和对应的OID自动构建RSAPrivateKey。
     *
     * @param binaryKeyValue 二进制的私钥值
     * @param provider       安全提供者名称，为null时使用默认提供者
     * @return RSA私钥对象RSAPrivateKey
     * @throws InvalidKeyException
     */
    public static PrivateKey buildPrivateKey(byte[] binaryKeyValue, String provider) throws InvalidKeyException {
        PrivateKey prvKey = null;
        try {
            // A PKCS#1 RSAPrivateKey begins with a version and a modulus, both INTEGERs, while
            // PKCS#8 has an AlgorithmIdentifier SEQUENCE at index 1. An INTEGER at index 1
            // therefore marks PKCS#1 input.
            ASN1Sequence privateKeySequence = ASN1Sequence.getInstance(binaryKeyValue);

            //进行版本判断
            ASN1Encodable flag = privateKeySequence.getObjectAt(1);

            //如果是老版本(PKCS#1)
            if (flag instanceof ASN1Integer) {
                ASN1EncodableVector v = new ASN1EncodableVector();
                //构建算法标识符
                AlgorithmIdentifier algorithmIdentifier = new AlgorithmIdentifier(
                        new ASN1ObjectIdentifier(pkcs1_oid),
                        DERNull.INSTANCE);

                //构建算法的数据部分
                ASN1OctetString keyOctet = new DEROctetString(binaryKeyValue);

                //构建私钥
                v.add(new ASN1Integer(0));
                v.add(algorithmIdentifier);
                v.add(keyOctet);
                ASN1Sequence pkcs8KeySpec = new DERSequence(v);
                // The result is PrivateKeyInfo { version 0, rsaEncryption with NULL parameters,
                // the original PKCS#1 bytes as an octet string }, and it replaces the input for
                // the steps below.
                binaryKeyValue = pkcs8KeySpec.getEncoded();
            }
            KeySpec kspe = new PKCS8EncodedKeySpec(binaryKeyValue);

            KeyFactory keyFac = null;

            // A null provider name lets JCA pick the highest-priority installed provider that
            // supports RSA.
            if (provider == null) {
                keyFac = KeyFactory.getInstance("RSA");
            } else {
                keyFac = KeyFactory.getInstance("RSA", provider);
            }
            //生成RSAPrivateKey对象
            prvKey = keyFac.generatePrivate(kspe);
        } catch (Exception e) {
            throw new InvalidKeyException("failed to generate private key,cause: " + e.getMessage(), e);
        }
        return prvKey;
    }

}
