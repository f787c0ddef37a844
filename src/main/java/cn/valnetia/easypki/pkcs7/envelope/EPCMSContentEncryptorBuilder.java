/*
 * Creates content encryptors for enveloped data. Each build call draws a fresh random key and IV
 * and stores the IV as the OCTET STRING parameter of the given OID. The returned encryptor opens
 * streams that encrypt with SM4-CBC and PKCS#7 padding, and it exposes its key for recipient key
 * wrapping.
 */
package cn.valnetia.easypki.pkcs7.envelope;

import java.io.OutputStream;
import java.security.SecureRandom;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.io.CipherOutputStream;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PKCS7Padding;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;
import org.bouncycastle.operator.GenericKey;
import org.bouncycastle.operator.OutputEncryptor;

/**
 * 数字信封内容加密器构建：SM4-CBC（PKCS#7 填充），IV 作为算法参数（OCTET STRING）
 */
public class EPCMSContentEncryptorBuilder {

    /** SM4 分组长度 */
    private static final int BLOCK_SIZE = 16;

    private final ASN1ObjectIdentifier encryptionOID;
    private final int keySizeInBytes;

    /**
     * @param encryptionOID  内容加密算法标识
     * @param keySizeInBytes 对称密钥长度（字节）
     */
    public EPCMSContentEncryptorBuilder(ASN1ObjectIdentifier encryptionOID, int keySizeInBytes) {
        // The OID only labels the output. The cipher below is SM4-CBC whatever OID is passed.
        this.encryptionOID = encryptionOID;
        // SM4 takes 16-byte keys, so any other length makes cipher.init fail when a stream is
        // opened.
        this.keySizeInBytes = keySizeInBytes;
    }

    public OutputEncryptor build() {
        SecureRandom random = new SecureRandom();

        final byte[] key = new byte[keySizeInBytes];
        random.nextBytes(key);
        final byte[] iv = new byte[BLOCK_SIZE];
        random.nextBytes(iv);
        // Storing the IV here lets EPKeyTransEnvelopedRecipient read it back from the algorithm
        // parameters.
        final AlgorithmIdentifier algorithmIdentifier = new AlgorithmIdentifier(encryptionOID, new DEROctetString(iv));

        return new OutputEncryptor() {
            @Override
            public AlgorithmIdentifier getAlgorithmIdentifier() {
                return algorithmIdentifier;
            }

            @Override
            public OutputStream getOutputStream(OutputStream dOut) {
                // Each stream gets a new cipher, but all streams from one encryptor reuse the same
                // key and IV. PKCS#7 padding always adds 1 to 16 bytes: 20 plaintext bytes give 32
                // bytes of ciphertext, and 32 give 48.
                BufferedBlockCipher cipher = new PaddedBufferedBlockCipher(new CBCBlockCipher(new SM4Engine()), new PKCS7Padding());
                cipher.init(true, new ParametersWithIV(new KeyParameter(key), iv));
                // The last padded block is written only when the returned stream is closed.
                return new CipherOutputStream(dOut, cipher);
            }

            @Override
            public GenericKey getKey() {
                // The key is kept as raw bytes, which SM2KeyWrapper takes through its byte[] case.
                return new GenericKey(algorithmIdentifier, key);
            }
        };
    }
}
