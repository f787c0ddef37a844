/*
 * Encrypts or decrypts with the SM4 block cipher behind the SymmetricCipher interface. The
 * constructor fixes ECB or CBC and whether padding applies. init stores the direction, key and IV
 * and clears any buffered input, update appends input to that buffer, and doFinal runs the whole
 * buffer through SM4 in one pass. Calls must go constructor, init, one or more update, then
 * doFinal; the key stays set afterwards, so another round needs only new update calls.
 */
package cn.valnetia.easypki.crypto;

import cn.valnetia.easypki.security.sm4.SM4;
import cn.valnetia.easypki.security.sm4.SM4Context;

import java.security.InvalidKeyException;
import java.security.InvalidParameterException;

/**
 * 国密SM4对称加密算法实现类，支持ECB和CBC操作模式
 *
 */
public class SM4SymmetricCipher implements SymmetricCipher {

    public static final String ECB = "ECB";
    public static final String ECB_NO_PADDING = "ECB/NoPadding";
    public static final String CBC = "CBC";
    public static final String CBC_NO_PADDING = "CBC/NoPadding";

    private int mode;
    private String transformation;
    private byte[] symmetricKey;
    private byte[] iv;
    private byte[] data = null;
    private boolean padding = true;

    /**
     * Matching ignores case and stores the plain mode name, so "cbc/nopadding" gives
     * transformation CBC with padding off; any other string, null included, throws.
     */
    public SM4SymmetricCipher(String transformation) {
        if (ECB.equalsIgnoreCase(transformation)) {
            this.transformation = ECB;
        } else if (CBC.equalsIgnoreCase(transformation)) {
            this.transformation = CBC;
        } else if (ECB_NO_PADDING.equalsIgnoreCase(transformation)) {
            this.transformation = ECB;
            padding = false;
        } else if (CBC_NO_PADDING.equalsIgnoreCase(transformation)) {
            this.transformation = CBC;
            padding = false;
        } else {
            throw new InvalidParameterException("该转换模式不支持：" + transformation);
        }
    }

    private SM4SymmetricCipher() {
    }

    @Override
    public void init(int opmode, byte[] symmKey) throws InvalidKeyException {
        this.init(opmode, symmKey, null);
    }

    @Override
    public void init(int opmode, byte[] symmKey, byte[] iv) throws InvalidKeyException {
        if (opmode != ENCRYPT_MODE && opmode != DECRYPT_MODE) {
            throw new InvalidParameterException("无效的操作模式：" + opmode);
        }

        if (symmKey == null) {
            throw new InvalidKeyException("对称密钥不能为空！");
        }

        if (iv == null && CBC.equals(transformation)) {
            throw new InvalidParameterException("CBC模式的初始向量不能为空！");
        }

        this.mode = opmode;
        this.symmetricKey = symmKey;
        this.iv = iv;
        this.data = null;
    }

    @Override
    public void update(byte[] data) {
        if (data == null) {
            throw new NullPointerException("数据不能为空！");
        }

        if (this.data == null) {
            // The first chunk is cloned so that later edits by the caller do not change the
            // buffered input; each later chunk is copied into a new array of the combined length,
            // so 16 bytes then 8 bytes gives 24.
            this.data = data.clone();
        } else {
            byte[] newData = new byte[this.data.length + data.length];
            System.arraycopy(this.data, 0, newData, 0, this.data.length);
            System.arraycopy(data, 0, newData, this.data.length, data.length);
            this.data = newData;
        }
    }

    @Override
    public byte[] doFinal() throws CipherException {
        byte[] finalData = null;

        if (symmetricKey == null) {
            throw new CipherException("symmetric key is not initialized");
        }
        if (data == null) {
            throw new CipherException("no data found");
        }

        SM4Context context = new SM4Context();
        // ENCRYPT_MODE goes to SM4Context as 1 and DECRYPT_MODE as 0; init admits no other value.
        context.mode = (mode == ENCRYPT_MODE ? 1 : 0);
        context.isPadding = padding;

        try {
            SM4 sm4 = new SM4();
            sm4.setKey(context, symmetricKey);

            if (transformation.equals(ECB)) {
                finalData = sm4.cryptWithECB(context, data);
            } else {
                finalData = sm4.cryptWithCBC(context, iv, data);
            }

            return finalData;
        } catch (InvalidKeyException e) {
            throw new CipherException(e.getMessage(), e);
        } catch (Exception e) {
            String operation = (mode == ENCRYPT_MODE ? "加密" : "解密");
            throw new CipherException(operation + "操作失败：" + e.getMessage(), e);
        } finally {
            // The buffer is cleared even when the operation throws, so a retry needs fresh update
            // calls.
            this.data = null;
        }
    }

}
