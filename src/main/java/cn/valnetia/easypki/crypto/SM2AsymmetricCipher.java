/*
 * Performs SM2 public-key encryption and decryption with an SM3-based key stream. Callers call
 * init with a mode and key, then update one or more times to collect the whole input, then
 * doFinal, which clears the collected input but keeps the mode and key. Encryption makes a fresh
 * ephemeral key pair, derives the shared point p2 from the recipient's public point, and XORs the
 * data with SM3 blocks computed over p2's coordinates and a counter. It outputs an SM2Cipher with
 * C1, the check hash C3 and the ciphertext C2. Decryption rebuilds p2 from the private scalar and
 * C1, reverses the XOR and verifies C3.
 */
package cn.valnetia.easypki.crypto;

import cn.valnetia.easypki.asn1.sm2.application.SM2Cipher;
import cn.valnetia.easypki.provider.asymmetric.sm2.SM2BCPublicKey;
import cn.valnetia.easypki.security.SM2BCKeyPairGenerator;
import cn.valnetia.easypki.security.ec.ECDomainParametersHelper;

import java.io.IOException;
import java.math.BigInteger;
import java.security.InvalidParameterException;
import java.security.Key;
import java.util.Arrays;

import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.jcajce.provider.asymmetric.ec.BCECPrivateKey;
import org.bouncycastle.jcajce.provider.asymmetric.ec.BCECPublicKey;
import org.bouncycastle.math.ec.ECPoint;

/**
 * 非对称加解密器
 */
public class SM2AsymmetricCipher {
    public static final int ENCRYPT_MODE = 1;
    public static final int DECRYPT_MODE = 2;

    /**
     * Counter for the next key stream block; reset sets it to 1.
     */
    private int ct = 1;
    /**
     * Shared point: k·PB when encrypting and d·C1 when decrypting. Both are the same point, so
     * both sides produce the same key stream.
     */
    private ECPoint p2;
    /**
     * sm3KeyBase holds x2||y2 and is copied for each key block. sm3c3 accumulates x2, then the
     * plaintext, then y2 to form the check hash.
     */
    private SM3Digest sm3KeyBase, sm3c3;

    /**
     * Current key stream block, one SM3 output. keyOff is the next unused byte, and reaching
     * key.length triggers nextKey.
     */
    private byte[] key = new byte[32];
    private byte keyOff = 0;
    private int mode = -1;
    private Key sm2Key = null;
    private byte[] data = null;

    public void init(int mode, Key key) {
        if (key == null) {
            throw new NullPointerException("密钥不能为空！");
        }

        if (mode != ENCRYPT_MODE && mode != DECRYPT_MODE) {
            throw new InvalidParameterException("无效的操作模式：" + mode);
        }

        this.mode = mode;
        sm2Key = key;
        // Discards any previously collected input, so re-initialising starts a new message.
        this.data = null;
    }

    public void update(byte[] data) {
        if (data == null) {
            throw new NullPointerException("数据不能为空！");
        }

        if (this.data == null) {
            // The first chunk is cloned and later chunks are concatenated into a new array, so the
            // in-place XOR in doFinal never alters the caller's arrays.
            this.data = data.clone();
        } else {
            byte[] newData = new byte[this.data.length + data.length];
            //先拷贝原来的数据
            System.arraycopy(this.data, 0, newData, 0, this.data.length);
            //在拷贝新的数据
            System.arraycopy(data, 0, newData, this.data.length, data.length);
            this.data = newData;
        }
    }

    public byte[] doFinal() throws CipherException {
        if (mode == -1 || key == null) {
            throw new CipherException("请先初始化加解密模式及密钥");
        }

        byte[] finalData = null;
        try {
            if (mode == ENCRYPT_MODE) {
                ECPoint c1 = null;
                if (sm2Key instanceof BCECPublicKey) {
                    BCECPublicKey publicKey = (BCECPublicKey) sm2Key;

                    c1 = initEncipher(publicKey.getQ());
                } else {
                    SM2BCPublicKey publicKey = (SM2BCPublicKey) sm2Key;
                    c1 = initEncipher(publicKey.getQ());
                }
                encrypt(data);

                // encrypt has already XORed data in place, so this buffer now holds the ciphertext
                // C2.
                byte[] c2 = data;
                byte[] c3 = new byte[32];
                // This must follow encrypt, because sm3c3 needs x2 and the plaintext before y2 is
                // added.
                doFinal(c3);

                SM2Cipher sm2c = new SM2Cipher(c1.getAffineXCoord().toBigInteger(), c1.getAffineYCoord().toBigInteger(),
                        c3, c2);
                finalData = sm2c.getEncoded();
            } else {
                // Decryption requires a BCECPrivateKey. Encryption accepts a BCECPublicKey and
                // otherwise casts the key to SM2BCPublicKey.
                BCECPrivateKey privateKey = (BCECPrivateKey) sm2Key;

                SM2Cipher sm2c = SM2Cipher.getInstance(data);
                ECPoint c1 = ECDomainParametersHelper.getECCurve().createPoint(sm2c.getXCoordinate().getPositiveValue(), sm2c.getYCoordinate().getPositiveValue());

                //初始化解密器
                initDecipher(privateKey.getD(), c1);
                // cipherData is decrypted in place and returned as the plaintext once the hash
                // check passes.
                byte[] cipherData = sm2c.getCipherText().getOctets();

                decrypt(cipherData);
                byte[] c3 = new byte[32];
                doFinal(c3);

                // C3 is recomputed from the recovered plaintext, so a wrong key or altered data
                // gives a mismatch and a CipherException.
                if (!Arrays.equals(sm2c.getHash().getOctets(), c3)) {
                    throw new CipherException("解密数据失败，原因:hash值不一致");
                }

                finalData = cipherData;
            }
        } catch (IOException e) {
            throw new CipherException("加密失败，原因：" + e.getMessage(), e);
        } finally {
            // Runs on both success and failure, so a later doFinal needs new update calls to
            // supply input.
            this.data = null;
        }

        return finalData;
    }

    /**
     * 重置digest等内部结构，准备进行下一轮加/解密操作
     */
    private void reset() {
        // Restarts both digests from p2. x2 feeds both digests, but y2 feeds only sm3KeyBase, so
        // the check hash receives y2 last, in doFinal(byte[]). The counter restarts at 1 and the
        // first key block is made at once.
        sm3KeyBase = new SM3Digest();
        sm3c3 = new SM3Digest();
        byte[] p = ByteConverter.convertTo32Bytes(p2.normalize().getXCoord().toBigInteger());
        sm3KeyBase.update(p, 0, p.length);
        sm3c3.update(p, 0, p.length);
        p = ByteConverter.convertTo32Bytes(p2.normalize().getYCoord().toBigInteger());
        sm3KeyBase.update(p, 0, p.length);
        ct = 1;
        nextKey();
    }

    /**
     * 产生下一轮加/解密工作所需的密钥
     */
    private void nextKey() {
        // Each block is SM3(x2 || y2 || ct), with ct as four big-endian bytes; copying sm3KeyBase
        // avoids rehashing the coordinates. Example: a 70-byte message uses ct 1, 2 and 3, and the
        // last block supplies only 6 bytes.
        SM3Digest sm3keycur = new SM3Digest(sm3KeyBase);
        sm3keycur.update((byte) (ct >> 24 & 0xff));
        sm3keycur.update((byte) (ct >> 16 & 0xff));
        sm3keycur.update((byte) (ct >> 8 & 0xff));
        sm3keycur.update((byte) (ct & 0xff));
        sm3keycur.doFinal(key, 0);
        keyOff = 0;
        ct++;
    }

    /**
     * 初始化加密器
     *
     * @param userKey 用户(加密接收方)的公钥
     * @return 密钥协商坐标点c1
     */
    private ECPoint initEncipher(ECPoint userKey) {
        BigInteger k = null;
        ECPoint c1 = null;

        //生成临时密钥对
        AsymmetricCipherKeyPair keyPair = SM2BCKeyPairGenerator.generateAsymmetricCipherKeyPair();
        // The ephemeral private scalar serves as the random k, and its public point k·G becomes
        // C1.
        ECPrivateKeyParameters ecPrivateKey = (ECPrivateKeyParameters) keyPair.getPrivate();
        ECPublicKeyParameters ecPublicKey = (ECPublicKeyParameters) keyPair.getPublic();

        //随机数k
        k = ecPrivateKey.getD();

        //加密，产生c1
        c1 = ecPublicKey.getQ();

        //计算p2
        p2 = userKey.multiply(k);
        reset();//产生密钥等工作
        return c1;
    }

    /**
     * 用该加密器的密钥源源不断地加密数据。
     * <p>
     * 本方法可以多次调用
     *
     * @param data 待加密的数据
     */
    private void encrypt(byte[] data) {
        // The plaintext is hashed before the XOR here, while decrypt hashes after the XOR, so both
        // feed the same plaintext into C3.
        sm3c3.update(data, 0, data.length);
        for (int i = 0; i < data.length; i++) {
            if (keyOff == key.length) {
                nextKey();
            }
            //加密数据
            data[i] ^= key[keyOff++];
        }
    }

    /**
     * 初始化解密器
     *
     * @param userD 用户私钥(解密接收方自己的私钥)
     * @param c1    加密发送方给出的计算公钥点
     */
    private void initDecipher(BigInteger userD, ECPoint c1) {
        // Because d·C1 = d·k·G = k·(d·G), this equals the p2 the sender computed.
        p2 = c1.multiply(userD);
        reset(); //产生密钥等工作
    }

    /**
     * 用该解密器的密钥源源不断地解密数据。
     * <p>
     * 本方法可以多次调用
     *
     * @param data 待解密的数据
     */
    private void decrypt(byte[] data) {
        //解密和加密是一样的过程，过程互逆
        for (int i = 0; i < data.length; i++) {
            //如果没有密钥则重新获取密钥
            if (keyOff == key.length) {
                nextKey();
            }
            //解密数据本身就是密文数据和密钥的异或操作
            data[i] ^= key[keyOff++];
        }
        sm3c3.update(data, 0, data.length);
    }

    private void doFinal(byte[] c3) {
        byte[] p = ByteConverter.convertTo32Bytes(p2.normalize().getYCoord().toBigInteger());
        sm3c3.update(p, 0, p.length);
        sm3c3.doFinal(c3, 0);
        // Resets after producing C3, so the digests and key stream are ready for another message
        // with the same p2.
        reset();
    }
}
