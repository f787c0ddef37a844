/*
 * Recovers an enveloped encryption private key using the holder's signature private key. Each path
 * first decrypts the wrapped symmetric key with SM2 or RSA, then decrypts the key material with
 * SM4 in ECB mode, since the second step needs the key from the first. The SM2EnvelopedKey
 * overload returns a BCECPrivateKey built from the decrypted scalar. The string overloads take a
 * Base64 blob, choose the SM2 or RSA blob layout from the public key's algorithm name, and return
 * DER bytes, wrapping failures in CipherException.
 */
package cn.valnetia.easypki.crypto;

import cn.valnetia.easypki.asn1.ec.ECParameters;
import cn.valnetia.easypki.asn1.sm2.application.EnvelopedRSAKeyBlob;
import cn.valnetia.easypki.asn1.sm2.application.EnvelopedSM2KeyBlob;
import cn.valnetia.easypki.asn1.sm2.application.SM2EnvelopedKey;
import cn.valnetia.easypki.asn1.sm2.syntax.ECPrivateKey;
import cn.valnetia.easypki.provider.asymmetric.sm2.SM2BCPublicKey;
import cn.valnetia.easypki.util.CertificateConverter;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.crypto.Cipher;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.jcajce.provider.asymmetric.ec.BCECPrivateKey;
import org.bouncycastle.util.encoders.Base64;

/**
 * 密钥解密器。
 * <p>目前可以解密RSA和SM2加密密钥</p>
 */

public class EncryptionPrivateKeyDecryptor {

    /**
     * The algorithm name is compared with PublicKey.getAlgorithm(), and the OID string
     * "1.2.156.10197.1.301" is accepted alongside it.
     */
    private final String SM2_ALGORITHM = "SM2";

    public EncryptionPrivateKeyDecryptor() {

    }

    /**
     * 基于SM2私钥解密。
     *
     * @param signaturePrivateKey 签名私钥
     * @param sm2EnvelopedKey     SM2密钥数字信封数据
     * @return SM2私钥明文数据。
     */
    public BCECPrivateKey decrypt(PrivateKey signaturePrivateKey, SM2EnvelopedKey sm2EnvelopedKey) throws CipherException {
        BCECPrivateKey ecPrivateKey = null;
        byte[] symmKey = null;

        try {
            SM2AsymmetricCipher cipher = new SM2AsymmetricCipher();

            cipher.init(SM2AsymmetricCipher.DECRYPT_MODE, signaturePrivateKey);
            // The wrapped key is passed in its full encoding, which SM2AsymmetricCipher parses as
            // an SM2Cipher structure.
            cipher.update(sm2EnvelopedKey.getSymEncryptedKey().getEncoded());

            // The catch below covers IOException from getEncoded. CipherException from doFinal,
            // such as a hash mismatch, propagates unchanged.
            symmKey = cipher.doFinal();

        } catch (IOException e) {
            throw new CipherException("解密对称密钥失败，" + e.getMessage());
        }

        try {
            SM4SymmetricCipher sm4SymmetricCipher = new SM4SymmetricCipher("ECB");

            // 2: 解密模式
            sm4SymmetricCipher.init(SM4SymmetricCipher.DECRYPT_MODE, symmKey);
            sm4SymmetricCipher.update(sm2EnvelopedKey.getSM2EncryptedPrivateKey().getBytes());

            byte[] encPrivateKeyBinary = sm4SymmetricCipher.doFinal();

            // The decrypted plaintext is taken as the raw private scalar. generateByUserD rereads
            // it as unsigned if its top bit is set and also computes the public point.
            ecPrivateKey = ECKeyGenerator.generateByUserD(encPrivateKeyBinary);

        } catch (InvalidKeyException e) {
            throw new CipherException("解密加密密钥失败，" + e.getMessage());
        }

        return ecPrivateKey;
    }

    /**
     * 基于证书的私钥解密方式。
     *
     * @param signaturePrivateKey   签名私钥
     * @param encryptionCertificate 加密证书
     * @param encryptionPrivateKeyBlob   加密密钥数据信封
     * @return DER编码的密钥数据
     * @throws CertificateException
     */
    public byte[] decrypt(PrivateKey signaturePrivateKey, String encryptionCertificate, String encryptionPrivateKeyBlob) throws
            CertificateException, CipherException {
        // The certificate only contributes its public key, which the next overload uses solely to
        // choose the blob format.
        X509Certificate x509Certificate = CertificateConverter.fromBase64(encryptionCertificate);
        return decrypt(signaturePrivateKey, x509Certificate.getPublicKey(), encryptionPrivateKeyBlob);
    }

    /**
     * 基于公钥的私钥解密方式。
     *
     * @param signaturePrivateKey   签名私钥
     * @param publicKey             用于判断密钥算法的公钥
     * @param encryptionPrivateKeyBlob   加密密钥数据信封
     * @return DER编码的密钥数据
     * @throws CertificateException
     * @throws CipherException
     */
    public byte[] decrypt(PrivateKey signaturePrivateKey, PublicKey publicKey, String encryptionPrivateKeyBlob) throws
            CertificateException, CipherException {
        byte[] privateKey = null;

        // Base64 decoding runs before either try block, so bad Base64 is not wrapped in
        // CipherException.
        byte[] envelopedKeyBlob = Base64.decode(encryptionPrivateKeyBlob);
        String algo = publicKey.getAlgorithm();
        int symmAlgoID = -1;
        byte[] symmKey = null;
        byte[] encryptedData = null;
        SM2BCPublicKey ecPublicKey = null;

        try {
            // For SM2 the blob also carries the public key, which is reused below to build the
            // encoded private key. The RSA blob has none, so ecPublicKey stays null on that path.
            if (SM2_ALGORITHM.equals(algo) || "1.2.156.10197.1.301".equals(algo)) {
                EnvelopedSM2KeyBlob sm2KeyBlob = EnvelopedSM2KeyBlob.getInstance(envelopedKeyBlob);
                symmKey = decryptByPrivateKey(sm2KeyBlob.getWrappedKey().getEncoded(), algo, signaturePrivateKey);
                encryptedData = sm2KeyBlob.getEncryptedPrivateKey();
                symmAlgoID = sm2KeyBlob.getSymmAlgID();
                ecPublicKey = sm2KeyBlob.getECPublicKey();

            } else {
                EnvelopedRSAKeyBlob rsaKeyBlob = EnvelopedRSAKeyBlob.getInstance(envelopedKeyBlob);
                symmKey = decryptByPrivateKey(rsaKeyBlob.getWrappedKey(), algo, signaturePrivateKey);
                encryptedData = rsaKeyBlob.getEncryptedData();
                symmAlgoID = rsaKeyBlob.getSymmAlgID();
            }
        } catch (Exception e) {
            throw new CipherException("解密加密私钥数字信封失败！" + e.getMessage(), e);
        }

        try {
            // 1025: SM4-ECB 对称算法标识
            if (symmAlgoID != 1025) {
                // symmAlgoID is -1 only if the first try failed, and that has already thrown, so
                // here any value from the blob other than 1025 is rejected.
                throw new Exception("解密加密私钥失败！对称密钥标识ID错误:" + symmAlgoID);
            }

            SM4SymmetricCipher sm4SymmetricCipher = new SM4SymmetricCipher("ECB");

            // 2: 解密模式
            sm4SymmetricCipher.init(SM4SymmetricCipher.DECRYPT_MODE, symmKey);
            sm4SymmetricCipher.update(encryptedData);

            if (SM2_ALGORITHM.equals(algo) || "1.2.156.10197.1.301".equals(algo)) {
                // Here the plaintext is the bare private scalar, so it is wrapped with the curve
                // OID and the public key encoding into an ECPrivateKey structure before DER
                // encoding.
                byte[] userD = sm4SymmetricCipher.doFinal();

                SM2BCPublicKey sm2BCPublicKey = new SM2BCPublicKey(ecPublicKey.getQ());
                ECPrivateKey ecPrivateKey = new ECPrivateKey(userD, new ECParameters(new ASN1ObjectIdentifier("1.2.156.10197.1.301")), sm2BCPublicKey.getEncoded());
                privateKey = ecPrivateKey.getEncoded();
            } else {
                // For RSA the decrypted bytes are returned as they are, with no further parsing.
                privateKey = sm4SymmetricCipher.doFinal();
            }
        } catch (Exception e) {
            throw new CipherException("解密加密私钥失败！" + e.getMessage(), e);
        }

        return privateKey;
    }

    /**
     * Decrypts a wrapped symmetric key with the signature private key. It uses SM2AsymmetricCipher
     * when the algorithm name matches "SM2" ignoring case or equals the OID string, and otherwise
     * JCE RSA with PKCS#1 v1.5 padding. Any exception becomes CipherException with its cause.
     */
    private byte[] decryptByPrivateKey(byte[] data, String algo, PrivateKey signaturePrivateKey) throws CipherException {
        byte[] decryptedData = null;
        try {
            if (algo.equalsIgnoreCase(SM2_ALGORITHM) || algo.equals("1.2.156.10197.1.301")) {
                SM2AsymmetricCipher cipher = new SM2AsymmetricCipher();
                cipher.init(SM2AsymmetricCipher.DECRYPT_MODE, signaturePrivateKey);
                cipher.update(data);

                decryptedData = cipher.doFinal();
            } else {
                Cipher cipher = Cipher.getInstance("RSA/None/PKCS1Padding");
                cipher.init(Cipher.DECRYPT_MODE, signaturePrivateKey);
                // The RSA cipher only buffers input in update, so its return value is ignored, and
                // doFinal returns the plaintext of all the data fed in.
                cipher.update(data);

                decryptedData = cipher.doFinal();
            }
        } catch (Exception e) {
            throw new CipherException("解密失败！" + e.getMessage(), e);
        }
        return decryptedData;
    }

}
