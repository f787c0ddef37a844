/*
 * Encrypts or decrypts byte arrays with the SM4 block cipher in ECB or CBC mode through Bouncy
 * Castle. setKey has to run first, since it stores the key parameter that both mode methods reuse.
 * Each later call builds a fresh engine and wraps it in a padded or plain buffered cipher, chosen
 * by ctx.isPadding. ctx.mode sets the direction. The shared crypt helper sizes the output from the
 * cipher's estimate and trims the array when fewer bytes were written.
 */
package cn.valnetia.easypki.security.sm4;

import java.security.InvalidKeyException;
import java.util.Arrays;

import org.bouncycastle.crypto.BlockCipher;
import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PKCS7Padding;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;

/**
 * SM4分组密码(GM/T 0002)的ECB、CBC加解密。
 * <p>ctx.mode为1时加密、0时解密；ctx.isPadding为true时使用PKCS#7填充</p>
 */
public class SM4 {

	/**
	 * 加密模式
	 */
	private static final int SM4_ENCRYPT = 1;

	/**
	 * SM4密钥长度(字节)
	 */
	private static final int SM4_KEY_LENGTH = 16;

	/**
	 * Set only by setKey and reused by every later ECB or CBC call; it stays null until setKey has
	 * run.
	 */
	private KeyParameter keyParameter;

	/**
	 * 设置密钥
	 * @param ctx SM4上下文
	 * @param key 16字节密钥
	 * @throws InvalidKeyException 密钥为空或长度不是16字节
	 */
	public void setKey(SM4Context ctx, byte[] key) throws InvalidKeyException {
		// A null key and any length other than 16 are refused here, before Bouncy Castle sees
		// them.
		if (key == null || key.length != SM4_KEY_LENGTH) {
			throw new InvalidKeyException("SM4密钥长度必须为16字节");
		}
		this.keyParameter = new KeyParameter(key);
	}

	/**
	 * ECB模式加解密
	 * @param ctx SM4上下文
	 * @param input 输入数据
	 * @return 输出数据
	 * @throws InvalidCipherTextException 解密时填充错误
	 */
	public byte[] cryptWithECB(SM4Context ctx, byte[] input) throws InvalidCipherTextException {
		return crypt(ctx, new SM4Engine(), keyParameter, input);
	}

	/**
	 * CBC模式加解密，iv本身不被修改
	 * @param ctx SM4上下文
	 * @param iv 16字节初始向量
	 * @param input 输入数据
	 * @return 输出数据
	 * @throws InvalidCipherTextException 解密时填充错误
	 */
	public byte[] cryptWithCBC(SM4Context ctx, byte[] iv, byte[] input) throws InvalidCipherTextException {
		return crypt(ctx, new CBCBlockCipher(new SM4Engine()), new ParametersWithIV(keyParameter, iv), input);
	}

	private byte[] crypt(SM4Context ctx, BlockCipher blockCipher, CipherParameters params, byte[] input)
			throws InvalidCipherTextException {
		BufferedBlockCipher cipher = ctx.isPadding
				? new PaddedBufferedBlockCipher(blockCipher, new PKCS7Padding())
				: new BufferedBlockCipher(blockCipher);
		// Only mode 1 encrypts; any other value, not just 0, decrypts.
		cipher.init(ctx.mode == SM4_ENCRYPT, params);

		// getOutputSize gives an upper bound. Padded encryption of 20 bytes reserves and fills 32,
		// but padded decryption of those 32 bytes also reserves 32 while only 20 come out.
		byte[] output = new byte[cipher.getOutputSize(input.length)];
		int length = cipher.processBytes(input, 0, input.length, output, 0);
		// doFinal writes after the bytes processBytes already placed and removes PKCS#7 padding
		// when decrypting, so length becomes the true output size.
		length += cipher.doFinal(output, length);
		// 解密去除填充后输出比预估的短
		if (length < output.length) {
			output = Arrays.copyOf(output, length);
		}
		return output;
	}

}
