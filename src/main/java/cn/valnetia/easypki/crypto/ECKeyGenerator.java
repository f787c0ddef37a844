/*
 * Builds Bouncy Castle SM2 private keys from several kinds of input: an SM2PrivateKey object, raw
 * bytes or a BigInteger holding the private scalar d, or an ASN.1 sequence whose third element
 * wraps an octet-string key. Every path pairs d with the curve parameters from
 * ECDomainParametersHelper and the OID string "1.2.156.10197.1.301". The byte path, the
 * generateByUserD(SM2PrivateKey) path and the sequence path also compute the public point Q = d·G
 * and attach a BCECPublicKey to the private key. generate(SM2PrivateKey) and generate(BigInteger)
 * return a key with no public part.
 */
package cn.valnetia.easypki.crypto;

import cn.valnetia.easypki.asn1.sm2.application.SM2PrivateKey;
import cn.valnetia.easypki.security.ec.ECDomainParametersHelper;

import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.util.Enumeration;

import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.jcajce.provider.asymmetric.ec.BCECPrivateKey;
import org.bouncycastle.jcajce.provider.asymmetric.ec.BCECPublicKey;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.math.ec.ECPoint;

/**
 * SM2私钥构建工具类。
 * <p>主要负责SM2基础的私钥生成的操作。
 */

public class ECKeyGenerator {

    /**
     * 隐藏构造
     */
    private ECKeyGenerator() {
    }

    /**
     * 通过原始对象属性参数，构造ECPrivateKey。
     * <p>通过存储私钥值及EC算法的OID值用于构建ECPrivateKey。
     *
     * @param sm2PrivateKey ECPrivateKey算法原始属性。
     * @return ECPrivateKey对象
     */
    public static BCECPrivateKey generate(SM2PrivateKey sm2PrivateKey) {
        // Null is rejected here with NullPointerException, while generateByUserD(SM2PrivateKey)
        // rejects it with IllegalArgumentException.
        if (sm2PrivateKey == null) {
            throw new NullPointerException("parameter cannot be null.");
        }

        // The SM2PrivateKey is read as an ASN.1 INTEGER, and getPositiveValue treats its content
        // bytes as unsigned, so a set top bit in the encoding does not make d negative.
        ASN1Integer userD = ASN1Integer.getInstance(sm2PrivateKey);

        ECPrivateKeyParameters ecPrivateKeyParameters = new ECPrivateKeyParameters(
                userD.getPositiveValue(),
                ECDomainParametersHelper.getECDomainParameters());

        // Only the scalar and the domain parameters go in, so unlike generateByUserD no public key
        // is computed or attached.
        BCECPrivateKey privateKey = new BCECPrivateKey(
                "1.2.156.10197.1.301",
                ecPrivateKeyParameters,
                BouncyCastleProvider.CONFIGURATION);

        return privateKey;

    }

    /**
     * Delegates through toByteArray, which yields minimal two's-complement bytes. A positive value
     * whose top bit is set gains a leading zero byte, so it reads back as the same positive d.
     */
    public static BCECPrivateKey generateByUserD(SM2PrivateKey privateKey) throws InvalidKeyException {
        if (privateKey == null) {
            throw new IllegalArgumentException("private key must not be null.");
        }
        return generateByUserD(privateKey.toBigInteger().toByteArray());
    }

    /**
     * Reads userD as a signed big-endian number, falling back to unsigned when the result is
     * negative. It then derives Q = d·G and builds both keys. Any exception along the way,
     * including one from a null array, is rethrown as InvalidKeyException with the original as its
     * cause.
     */
    public static BCECPrivateKey generateByUserD(byte[] userD) throws InvalidKeyException {
        BCECPrivateKey privateKey = null;
        try {
            // Example: bytes {0x80, 0x01} read as signed give -32767, so the branch below rereads
            // them as unsigned, giving 32769 (0x8001).
            BigInteger d = new BigInteger(userD);
            //判断符号位，如果是-1，说明是负数(对于userD来说的)，表明那个最高位上的1是符号数据，
            //不是d值的内容，因此需要调整过来，否则导致的点Q也是错误的
            if (-1 == d.signum()) {
                //强制转为正数
                d = new BigInteger(1, userD);
            }

            //计算出Q点
            ECPoint ecPointQ = ECDomainParametersHelper.getECPointG().multiply(d);
            //生成公钥参数
            ECPublicKeyParameters ecPublicKeyParameters = new ECPublicKeyParameters(
                    ecPointQ, ECDomainParametersHelper.getECDomainParameters());

            //生成公钥对象
            BCECPublicKey publicKey = new BCECPublicKey(
                    "1.2.156.10197.1.301",
                    ecPublicKeyParameters,
                    ECDomainParametersHelper.getECParameterSpec(),
                    BouncyCastleProvider.CONFIGURATION);

            //生成私钥参数
            ECPrivateKeyParameters ecPrivateKeyParameters = new ECPrivateKeyParameters(
                    d,
                    ECDomainParametersHelper.getECDomainParameters());
            //生成私钥对象
            privateKey = new BCECPrivateKey(
                    "1.2.156.10197.1.301",
                    ecPrivateKeyParameters,
                    publicKey,
                    ECDomainParametersHelper.getECParameterSpec(),
                    BouncyCastleProvider.CONFIGURATION);
        } catch (Exception e) {
            throw new InvalidKeyException(e.getMessage(), e);
        }
        return privateKey;
    }

    /**
     * The sequence is parsed here, before the try block of the sequence overload, so malformed
     * bytes throw the parser's IllegalArgumentException rather than InvalidKeyException.
     */
    public static BCECPrivateKey generate(byte[] syanSM2PrivateKey) throws InvalidKeyException {
        ASN1Sequence asn1Seq = ASN1Sequence.getInstance(syanSM2PrivateKey);
        return generate(asn1Seq);
    }

    /**
     * 根据三未信安SM2私钥数据构造ECPrivateKey
     *
     * @param syanSM2PrivateKey 三未信安提供的SM2私钥数据。
     * @return ECPrivateKey 实例
     * @throws InvalidKeyException
     */
    public static BCECPrivateKey generate(ASN1Sequence syanSM2PrivateKey) throws InvalidKeyException {

        BCECPrivateKey privateKey = null;
        try {
            // The element at index 2 must be an octet string whose contents are themselves a DER
            // sequence. A wrong type or a sequence that is too short throws, and the catch reports
            // it as InvalidKeyException.
            DEROctetString octetValue = (DEROctetString) DEROctetString.getInstance(syanSM2PrivateKey.getObjectAt(2));

            ASN1Sequence pkSequence = ASN1Sequence.getInstance(octetValue.getOctets());
            Enumeration enu = pkSequence.getObjects();
            DEROctetString sm2PrivateKeyValue = null;
            // Scans every element and keeps the last octet string found, so if several are present
            // only the final one is used as d.
            while (enu.hasMoreElements()) {
                Object obj = enu.nextElement();
                if (obj instanceof DEROctetString) {
                    sm2PrivateKeyValue = (DEROctetString) obj;
                }
            }

            BigInteger userD = null;
            // The octets are read as unsigned. If no octet string was found, userD stays null, the
            // multiply below throws, and the catch turns that into InvalidKeyException.
            if (sm2PrivateKeyValue != null) {
                userD = new BigInteger(1, sm2PrivateKeyValue.getOctets());
            }
            //计算出Q点
            ECPoint ecPointQ = ECDomainParametersHelper.getECPointG().multiply(userD);
            //生成公钥参数
            ECPublicKeyParameters ecPublicKeyParameters = new ECPublicKeyParameters(
                    ecPointQ, ECDomainParametersHelper.getECDomainParameters());

            //生成公钥对象
            BCECPublicKey publicKey = new BCECPublicKey(
                    "1.2.156.10197.1.301",
                    ecPublicKeyParameters,
                    ECDomainParametersHelper.getECParameterSpec(),
                    BouncyCastleProvider.CONFIGURATION);

            //生成私钥参数
            ECPrivateKeyParameters ecPrivateKeyParameters = new ECPrivateKeyParameters(
                    userD,
                    ECDomainParametersHelper.getECDomainParameters());
            //生成私钥对象
            privateKey = new BCECPrivateKey(
                    "1.2.156.10197.1.301",
                    ecPrivateKeyParameters,
                    publicKey,
                    ECDomainParametersHelper.getECParameterSpec(),
                    BouncyCastleProvider.CONFIGURATION);
        } catch (Exception ex) {
            // Only the original message is kept here; unlike generateByUserD, the cause is not
            // chained.
            throw new InvalidKeyException("failed to build syan ec private key, cause: " + ex.getMessage());
        }
        return privateKey;
    }

    /**
     * 根据userD值生成BCECPrivateKey对象
     *
     * @param userD 私钥值
     * @return BCECPrivateKey对象
     * @throws InvalidKeyException
     */
    public static BCECPrivateKey generate(BigInteger userD) throws InvalidKeyException {
        // A signum below 1 rejects both zero and negative values; a null userD throws
        // NullPointerException on this line instead.
        if (userD.signum() < 1) {
            throw new InvalidKeyException("userD MUST be positive integer");
        }
        BCECPrivateKey privateKey = null;
        //生成私钥参数
        ECPrivateKeyParameters ecPrivateKeyParameters = new ECPrivateKeyParameters(
                userD,
                ECDomainParametersHelper.getECDomainParameters());
        //生成私钥对象
        privateKey = new BCECPrivateKey(
                "1.2.156.10197.1.301",
                ecPrivateKeyParameters,
                BouncyCastleProvider.CONFIGURATION);
        return privateKey;
    }

}
