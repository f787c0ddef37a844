/*
 * Checks the SM2 and SM4 cipher classes against Bouncy Castle and against fixed known answers. The
 * sm2 and sm4 helpers each build a fresh cipher and call init, then update, then doFinal, which is
 * the order every test here keeps. bcSm4 makes reference output through the JCE "BC" provider, so
 * that provider must already be registered. Tests also reuse one cipher object across several
 * messages, to show doFinal leaves it ready for the next update. A changed ciphertext and a CBC
 * call without an IV must each end in an exception.
 */
package cn.valnetia.easypki.crypto;

import static org.junit.Assert.*;

import cn.valnetia.cip.sdk.utils.SM4Utils;
import cn.valnetia.easypki.Fixtures;
import cn.valnetia.easypki.provider.asymmetric.sm2.SM2BCPublicKey;
import cn.valnetia.easypki.security.SM4KeyGenerator;

import java.security.Key;
import java.security.InvalidParameterException;
import java.security.KeyPair;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.jcajce.provider.asymmetric.ec.BCECPublicKey;
import org.bouncycastle.jcajce.provider.asymmetric.util.ECUtil;
import org.bouncycastle.util.encoders.Base64;
import org.bouncycastle.util.encoders.Hex;
import org.junit.Test;

public class CipherTest {

    private static final byte[] K = Hex.decode("0123456789abcdeffedcba9876543210");
    private static final byte[] C = Hex.decode("681edf34d206965e86b3e94f536e4246");

    /**
     * Feeds each part to update in order, so a test can split one message over several update
     * calls before doFinal.
     */
    private static byte[] sm2(int mode, Key key, byte[]... parts) throws Exception {
        SM2AsymmetricCipher c = new SM2AsymmetricCipher();
        c.init(mode, key);
        for (byte[] p : parts) {
            c.update(p);
        }
        return c.doFinal();
    }

    @Test
    public void sm2EncryptDecryptAgreesWithBouncyCastle() throws Exception {
        KeyPair kp = Fixtures.sm2KeyPair();
        byte[] msg = new byte[100]; // longer than one 32-byte KDF block
        for (int i = 0; i < msg.length; i++) {
            msg[i] = (byte) i;
        }
        // Splits the 100 bytes into 40 and 60 across two updates, while the decryption gets the
        // ciphertext in one piece and must still return the full message.
        byte[] ct = sm2(SM2AsymmetricCipher.ENCRYPT_MODE, kp.getPublic(), Arrays.copyOf(msg, 40),
                Arrays.copyOfRange(msg, 40, 100));
        assertArrayEquals(msg, sm2(SM2AsymmetricCipher.DECRYPT_MODE, kp.getPrivate(), ct));
        SM2AsymmetricCipher c = new SM2AsymmetricCipher(); // one object, two messages
        c.init(SM2AsymmetricCipher.DECRYPT_MODE, kp.getPrivate());
        // The second round only passes if doFinal cleared the ciphertext buffered in the first
        // round.
        for (int i = 0; i < 2; i++) {
            c.update(ct);
            assertArrayEquals(msg, c.doFinal());
        }

        // Cross-check with Bouncy Castle's engine in C1C3C2 order: this class's ciphertext, made
        // with an SM2BCPublicKey built from the point Q, goes through Fixtures.toC1C3C2 before the
        // engine reads it.
        SM2Engine bc = new SM2Engine(SM2Engine.Mode.C1C3C2);
        bc.init(false, ECUtil.generatePrivateKeyParameter(kp.getPrivate()));
        byte[] raw = Fixtures.toC1C3C2(sm2(SM2AsymmetricCipher.ENCRYPT_MODE,
                new SM2BCPublicKey(((BCECPublicKey) kp.getPublic()).getQ()), msg));
        assertArrayEquals(msg, bc.processBlock(raw, 0, raw.length));
        // Opposite direction: a ciphertext made by Fixtures.sm2Encrypt must decrypt here.
        assertArrayEquals(msg, sm2(SM2AsymmetricCipher.DECRYPT_MODE, kp.getPrivate(), Fixtures.sm2Encrypt(kp.getPublic(), msg)));

        // Flipping the lowest bit of the last byte changes the ciphertext, so decryption must
        // throw CipherException rather than return altered plaintext.
        ct[ct.length - 1] ^= 1;
        try {
            sm2(SM2AsymmetricCipher.DECRYPT_MODE, kp.getPrivate(), ct);
            fail("a changed ciphertext must fail the hash check");
        } catch (CipherException expected) {
        }
    }

    /**
     * One update, then doFinal; iv is null for ECB.
     */
    private static byte[] sm4(String transformation, int mode, byte[] key, byte[] iv, byte[] data) throws Exception {
        SM4SymmetricCipher c = new SM4SymmetricCipher(transformation);
        c.init(mode, key, iv);
        c.update(data);
        return c.doFinal();
    }

    /**
     * Reference encryption through the BC provider, where transformation is the mode and padding
     * part after "SM4". A null iv passes a null parameter spec, as ECB needs.
     */
    private static byte[] bcSm4(String transformation, byte[] key, byte[] iv, byte[] data) throws Exception {
        Cipher c = Cipher.getInstance("SM4/" + transformation, "BC");
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "SM4"), iv == null ? null : new IvParameterSpec(iv));
        return c.doFinal(data);
    }

    @Test
    public void sm4EcbAndCbcWithAndWithoutPadding() throws Exception {
        Fixtures.sm2KeyPair(); // registers BC
        int enc = SymmetricCipher.ENCRYPT_MODE;
        int dec = SymmetricCipher.DECRYPT_MODE;
        // GM/T 0002 example 1: plaintext = key
        assertArrayEquals(C, sm4("ECB/NoPadding", enc, K, null, K));
        // The lower-case transformation must be accepted as well.
        assertArrayEquals(K, sm4("ecb/nopadding", dec, K, null, C));
        // With an all-zero IV the first CBC block is E(P xor 0) = E(P), the ECB block, so the same
        // known answer C holds.
        assertArrayEquals(C, sm4("CBC/NoPadding", enc, K, new byte[16], K));
        assertArrayEquals(K, sm4("CBC/NoPadding", dec, K, new byte[16], C));

        // 33 bytes are two full 16-byte blocks plus one byte, so padding is required, and PKCS5
        // padding brings the ciphertext to 48 bytes.
        byte[] data = "thirty-three bytes of plain text!".getBytes();
        byte[] iv = Hex.decode("000102030405060708090a0b0c0d0e0f");
        byte[] ivCopy = iv.clone();
        // A bare mode name with no padding part must give the same output as BC's PKCS5Padding, as
        // the next assertion checks.
        byte[] ecb = sm4("ECB", enc, K, null, data);
        assertArrayEquals(bcSm4("ECB/PKCS5Padding", K, null, data), ecb);
        assertArrayEquals(data, sm4("ECB", dec, K, null, ecb));
        byte[] cbc = sm4("CBC", enc, K, iv, data);
        assertArrayEquals(bcSm4("CBC/PKCS5Padding", K, iv, data), cbc);
        assertArrayEquals(data, sm4("CBC", dec, K, iv, cbc));
        // Encrypting and decrypting must leave the caller's IV array unchanged.
        assertArrayEquals(ivCopy, iv);
        try {
            sm4("CBC", enc, K, null, data);
            fail("CBC without an IV must be refused");
        } catch (InvalidParameterException expected) {
        }
        // one object, several messages: each comes out alone, also after an abandoned one and a re-init
        SM4SymmetricCipher c = new SM4SymmetricCipher("ECB");
        c.init(enc, K);
        c.update(data);
        assertArrayEquals(ecb, c.doFinal());
        c.update(data);
        assertArrayEquals(ecb, c.doFinal());
        // This update gets no doFinal, so K stays buffered; the init that follows must discard it,
        // or the decryption below would include those 16 bytes.
        c.update(K);
        c.init(dec, K);
        c.update(ecb);
        assertArrayEquals(data, c.doFinal());
    }

    @Test
    public void sm4KeyGeneratorAndSm4Utils() throws Exception {
        // Argument 0 must give Base64 and 1 must give hex, each decoding to a 16-byte key; two hex
        // calls must differ.
        assertEquals(16, Base64.decode(SM4KeyGenerator.generate(0)).length);
        String hex = SM4KeyGenerator.generate(1);
        assertEquals(16, Hex.decode(hex).length);
        assertNotEquals(hex, SM4KeyGenerator.generate(1));

        // SM4Utils output is compared with the Base64 of BC's SM4/ECB/PKCS5Padding under the same
        // key bytes.
        SecretKey key = SM4Utils.generateKey("secret");
        String text = "{\"data\":\"hello\"}";
        String sealed = SM4Utils.encrypt(text, key);
        assertEquals(Base64.toBase64String(bcSm4("ECB/PKCS5Padding", key.getEncoded(), null, text.getBytes())), sealed);
        assertEquals(text, SM4Utils.decrypt(sealed, key));
        assertEquals(text, SM4Utils.decrypt(sealed, SM4Utils.generateKey("secret"))); // the same key again
    }
}
