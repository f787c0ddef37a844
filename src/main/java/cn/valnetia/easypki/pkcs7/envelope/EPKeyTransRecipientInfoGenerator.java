/*
 * Builds the recipient entry for enveloped data from the recipient's certificate. The recipient is
 * named by issuer and serial number, and the content key is wrapped by a wrapper chosen from the
 * certificate's public key algorithm. RSA keys go to BC's JCE wrapper, and every other key goes to
 * SM2KeyWrapper, whose output EPKeyTransEnvelopedRecipient.unwrapKey decrypts.
 */
package cn.valnetia.easypki.pkcs7.envelope;

import cn.valnetia.easypki.crypto.CipherException;
import cn.valnetia.easypki.crypto.SM2AsymmetricCipher;

import java.security.Key;
import java.security.PublicKey;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;

import org.bouncycastle.asn1.cms.IssuerAndSerialNumber;
import org.bouncycastle.asn1.gm.GMObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.cert.jcajce.JcaX509CertificateHolder;
import org.bouncycastle.cms.KeyTransRecipientInfoGenerator;
import org.bouncycastle.operator.AsymmetricKeyWrapper;
import org.bouncycastle.operator.GenericKey;
import org.bouncycastle.operator.OperatorException;
import org.bouncycastle.operator.jcajce.JceAsymmetricKeyWrapper;

/**
 * 数字信封接收者信息生成：RSA证书以RSA加密对称密钥，其他（SM2）证书以SM2加密（DER编码的SM2Cipher）
 */
public class EPKeyTransRecipientInfoGenerator extends KeyTransRecipientInfoGenerator {

    public EPKeyTransRecipientInfoGenerator(X509Certificate recipientCert) throws CertificateEncodingException {
        // The wrapper is chosen through a static helper because nothing may run before the super
        // call.
        super(new IssuerAndSerialNumber(new JcaX509CertificateHolder(recipientCert).toASN1Structure()),
                createKeyWrapper(recipientCert));
    }

    private static AsymmetricKeyWrapper createKeyWrapper(X509Certificate recipientCert) {
        PublicKey publicKey = recipientCert.getPublicKey();
        // This is the same exact-string test the recipient side uses, so both ends choose the same
        // algorithm for a given key.
        if ("RSA".equals(publicKey.getAlgorithm())) {
            return new JceAsymmetricKeyWrapper(recipientCert);
        }
        return new SM2KeyWrapper(publicKey);
    }

    /**
     * SM2 加密对称密钥
     */
    private static class SM2KeyWrapper extends AsymmetricKeyWrapper {

        private final PublicKey publicKey;

        SM2KeyWrapper(PublicKey publicKey) {
            // The key encryption algorithm is labeled sm2encrypt with no parameters.
            super(new AlgorithmIdentifier(GMObjectIdentifiers.sm2encrypt));
            this.publicKey = publicKey;
        }

        @Override
        public byte[] generateWrappedKey(GenericKey encryptionKey) throws OperatorException {
            Object representation = encryptionKey.getRepresentation();
            // Accepts either a Key, using its encoding, or raw bytes such as the byte[] in the
            // GenericKey from EPCMSContentEncryptorBuilder. Any other representation throws
            // ClassCastException.
            byte[] keyBytes = representation instanceof Key
                    ? ((Key) representation).getEncoded()
                    : (byte[]) representation;

            SM2AsymmetricCipher cipher = new SM2AsymmetricCipher();
            cipher.init(SM2AsymmetricCipher.ENCRYPT_MODE, publicKey);
            cipher.update(keyBytes);
            try {
                return cipher.doFinal();
            } catch (CipherException e) {
                // Rethrown as OperatorException, the checked type this method may throw.
                throw new OperatorException("SM2加密对称密钥失败：" + e.getMessage(), e);
            }
        }
    }
}
