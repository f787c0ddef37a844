/*
 * Defines a symmetric cipher that is driven through init, then update, then doFinal, with mode
 * name constants and direction codes 1 for encrypt and 2 for decrypt.
 */
package cn.valnetia.easypki.crypto;

import java.security.InvalidKeyException;

/**
 * 该接口表示密钥加密类，支持ECB和CBC两种模式。
 *
 */
public interface SymmetricCipher {

    String ECB_MODE = "ECB";
    String SM4_ECB_MODE = "SM4-ECB";

    String CBC_MODE = "CBC";
    String SM4_CBC_MODE = "SM4-CBC";

    int ENCRYPT_MODE = 1;
    int DECRYPT_MODE = 2;

    void init(int opmode, byte[] symmKey) throws InvalidKeyException;

    void init(int opmode, byte[] symmKey, byte[] iv) throws InvalidKeyException;

    void update(byte[] data);

    byte[] doFinal() throws CipherException;

}
