/*
 * Encrypts and decrypts UTF-8 text with SM4SymmetricCipher in ECB mode, producing and accepting
 * Base64 strings. Keys come from generateKey, which derives a 128-bit SecretKey from a password.
 * Only the key's encoded bytes reach the cipher.
 */
package cn.valnetia.cip.sdk.utils;

import cn.valnetia.easypki.crypto.CipherException;
import cn.valnetia.easypki.crypto.SM4SymmetricCipher;

import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

public class SM4Utils {

    /**
     * Algorithm name passed to KeyGenerator; later only the generated key's raw bytes are used,
     * and they are used by the SM4 cipher.
     */
    private static final String KEY_ALGORITHM = "AES";
    public static final String ECB = "ECB";
    static Charset charset = Charset.forName("UTF-8");

    /**
     * The plaintext is UTF-8 encoded before encryption and the ciphertext is Base64 encoded, so
     * decrypt must be given this same Base64 string and the same key.
     */
    public static String encrypt(String data, SecretKey secretKey) throws NoSuchAlgorithmException, InvalidKeyException, CipherException {
        byte[] result = sm4(data.getBytes(charset), Cipher.ENCRYPT_MODE, secretKey);
        return Base64.getEncoder().encodeToString(result);
    }

    public static String decrypt(String data, SecretKey secretKey) throws InvalidKeyException, CipherException, NoSuchAlgorithmException {
        byte[] result = sm4(Base64.getDecoder().decode(data), Cipher.DECRYPT_MODE, secretKey);
        return new String(result, charset);
    }

    public static SecretKey generateKey(String password) throws NoSuchAlgorithmException {
        KeyGenerator secretGenerator = KeyGenerator.getInstance(KEY_ALGORITHM);
        SecureRandom random = SecureRandom.getInstance("SHA1PRNG");
        // The password bytes are set as the seed before the generator draws any output, and init
        // then requests a 128-bit key from that random source.
        random.setSeed(password.getBytes(charset));
        secretGenerator.init(128, random);
        return secretGenerator.generateKey();
    }

    /**
     * A new cipher is created on each call and given the whole input in a single update, and
     * doFinal returns the processed bytes.
     */
    private static byte[] sm4(byte[] contentArray, int mode, SecretKey secretKey) throws NoSuchAlgorithmException, InvalidKeyException, CipherException {
        SM4SymmetricCipher cipher = new SM4SymmetricCipher(ECB);
        cipher.init(mode, secretKey.getEncoded());
        cipher.update(contentArray);
        return cipher.doFinal();
    }

}
