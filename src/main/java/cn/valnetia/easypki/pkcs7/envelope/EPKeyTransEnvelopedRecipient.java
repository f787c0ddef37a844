/*
 * Opens enveloped data for one recipient. getRecipientOperator returns a supplied decryptor as it
 * is. Otherwise, content that is not SM4-CBC goes to BC's JCE recipient. For SM4-CBC, it unwraps
 * the content key with the private key, reads the IV from the algorithm parameters and returns a
 * streaming SM4-CBC decryptor. unwrapKey uses RSA with PKCS#1 padding when the key algorithm is
 * "RSA", and SM2 for any other key.
 */
package cn.valnetia.easypki.pkcs7.envelope;

import cn.valnetia.easypki.crypto.CipherException;
import cn.valnetia.easypki.crypto.SM2AsymmetricCipher;

import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.PrivateKey;

import javax.crypto.Cipher;

import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.gm.GMObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.KeyTransRecipient;
import org.bouncycastle.cms.RecipientOperator;
import org.bouncycastle.cms.jcajce.JceKeyTransEnvelopedRecipient;
import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.io.CipherInputStream;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PKCS7Padding;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;
import org.bouncycastle.operator.InputDecryptor;

/**
 * 数字信封接收者：以私钥（RSA或SM2）解出对称密钥并解密SM4-CBC内容，其他内容加密算法（AES）交由BC处理；
 * 或直接使用给定的内容解密器
 */
public class EPKeyTransEnvelopedRecipient implements KeyTransRecipient {

    /**
     * Exactly one of these two fields is set, depending on which constructor was used.
     */
    private PrivateKey recipientKey;
    private InputDecryptor contentDecryptor;

    public EPKeyTransEnvelopedRecipient(PrivateKey recipientKey) {
        this.recipientKey = recipientKey;
    }

    public EPKeyTransEnvelopedRecipient(InputDecryptor contentDecryptor) {
        this.contentDecryptor = contentDecryptor;
    }

    @Override
    public RecipientOperator getRecipientOperator(AlgorithmIdentifier keyEncryptionAlgorithm,
                                                  final AlgorithmIdentifier contentEncryptionAlgorithm,
                                                  byte[] encryptedContentKey) throws CMSException {
        // A supplied decryptor takes priority, and the encrypted key and both algorithm
        // identifiers are then ignored.
        if (contentDecryptor != null) {
            return new RecipientOperator(contentDecryptor);
        }

        // Only the sms4_cbc OID is handled here. Anything else, AES included, is decrypted by BC
        // using recipientKey.
        if (!GMObjectIdentifiers.sms4_cbc.equals(contentEncryptionAlgorithm.getAlgorithm())) {
            return new JceKeyTransEnvelopedRecipient(recipientKey)
                    .getRecipientOperator(keyEncryptionAlgorithm, contentEncryptionAlgorithm, encryptedContentKey);
        }

        final byte[] contentKey = unwrapKey(encryptedContentKey);
        // Expects the IV as an OCTET STRING parameter, the form EPCMSContentEncryptorBuilder
        // writes. Missing or differently typed parameters make getInstance fail.
        final byte[] iv = ASN1OctetString.getInstance(contentEncryptionAlgorithm.getParameters()).getOctets();

        return new RecipientOperator(new InputDecryptor() {
            @Override
            public AlgorithmIdentifier getAlgorithmIdentifier() {
                return contentEncryptionAlgorithm;
            }

            @Override
            public InputStream getInputStream(InputStream dIn) {
                // Padding is checked and removed only at the end of the input, so a padding
                // failure shows up as an error when the last bytes are read.
                BufferedBlockCipher cipher = new PaddedBufferedBlockCipher(new CBCBlockCipher(new SM4Engine()), new PKCS7Padding());
                cipher.init(false, new ParametersWithIV(new KeyParameter(contentKey), iv));
                return new CipherInputStream(dIn, cipher);
            }
        });
    }

    /**
     * 解密对称密钥
     */
    private byte[] unwrapKey(byte[] encryptedContentKey) throws CMSException {
        // This is an exact string test, and any other key algorithm name falls through to SM2.
        if ("RSA".equals(recipientKey.getAlgorithm())) {
            try {
                Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                cipher.init(Cipher.DECRYPT_MODE, recipientKey);
                return cipher.doFinal(encryptedContentKey);
            } catch (GeneralSecurityException e) {
                throw new CMSException("RSA解密对称密钥失败：" + e.getMessage(), e);
            }
        }

        SM2AsymmetricCipher cipher = new SM2AsymmetricCipher();
        cipher.init(SM2AsymmetricCipher.DECRYPT_MODE, recipientKey);
        // The whole wrapped key goes in one update before doFinal, matching SM2KeyWrapper on the
        // sending side.
        cipher.update(encryptedContentKey);
        try {
            return cipher.doFinal();
        } catch (CipherException e) {
            throw new CMSException("SM2解密对称密钥失败：" + e.getMessage(), e);
        }
    }
}
