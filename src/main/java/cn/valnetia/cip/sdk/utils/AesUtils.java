/*
 * Encrypts and decrypts text with AES in ECB mode with PKCS5 padding. encrypt turns UTF-8 bytes
 * into Base64 ciphertext, and decrypt reverses each step with the same key. Keys come from
 * generateKey, which derives them from a password. The charset field is shared by all methods, so
 * both directions agree on the text encoding.
 */
package cn.valnetia.cip.sdk.utils;

import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class AesUtils {

    private static final String KEY_ALGORITHM = "AES";
    private static final String CIPHER_ALGORITHM = "AES/ECB/PKCS5Padding";
    private static final String KEY_DIGEST_ALGORITHM = "SHA-256";
    /**
     * 16 bytes gives a 128-bit AES key. The SHA-256 digest is 32 bytes and is cut to this length.
     */
    private static final int KEY_LENGTH = 16;
    static Charset charset = Charset.forName("UTF-8");

    /**
     * PKCS5 padding always adds 1 to 16 bytes. A 5-byte string becomes 16 bytes of ciphertext and
     * 24 Base64 characters, and a 16-byte string gains a full pad block, giving 32 bytes and 44
     * characters. A null data throws NullPointerException at getBytes.
     */
    public static String encrypt(String data, SecretKey secretKey) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException {
        byte[] result = aes(data.getBytes(charset), Cipher.ENCRYPT_MODE, secretKey);
        return Base64.getEncoder().encodeToString(result);
    }

    public static String decrypt(String data, SecretKey secretKey) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException {
        // Base64 text that does not decode throws IllegalArgumentException before any decryption.
        // Decoded bytes that are not a multiple of 16 make doFinal throw
        // IllegalBlockSizeException.
        byte[] result = aes(Base64.getDecoder().decode(data), Cipher.DECRYPT_MODE, secretKey);
        return new String(result, charset);
    }

    /**
     * The 128-bit key is the first 16 bytes of SHA-256 over the UTF-8 password, so the same
     * password gives the same key on every run and machine. SM4Utils is handed this key too.
     */
    public static SecretKey generateKey(String password) throws NoSuchAlgorithmException {
        byte[] digest = MessageDigest.getInstance(KEY_DIGEST_ALGORITHM).digest(password.getBytes(charset));
        return new SecretKeySpec(Arrays.copyOf(digest, KEY_LENGTH), KEY_ALGORITHM);
    }

    /**
     * A new Cipher is built and initialised on every call, so calls share no cipher state. ECB
     * needs no IV, which is why init takes only the mode and key.
     */
    private static byte[] aes(byte[] contentArray, int mode, SecretKey secretKey) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException {
        Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
        cipher.init(mode, secretKey);
        return cipher.doFinal(contentArray);
    }

}
