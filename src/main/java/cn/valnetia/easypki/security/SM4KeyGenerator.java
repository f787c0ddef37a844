/*
 * Generates a random 16-byte SM4 key from a shared SecureRandom and returns it as text: type 0
 * gives 24 Base64 characters, type 1 gives 32 hex characters, and any other type throws
 * IllegalArgumentException.
 */
package cn.valnetia.easypki.security;

import java.security.SecureRandom;

import org.bouncycastle.util.encoders.Base64;
import org.bouncycastle.util.encoders.Hex;

/**
 * SM4密钥生成器
 */
public class SM4KeyGenerator {
	
	private static SecureRandom random = new SecureRandom();

	/**
	 * 生成密钥
	 * 
	 * @param type
	 *            0-base64密钥 1-hex密钥
	 * @return 密钥
	 */
	public static String generate(int type) {

		byte[] rand = new byte[16];

		random.nextBytes(rand);
		
		String key = null;

		if (0 == type) {
			// 生成base64密钥
			key = Base64.toBase64String(rand);
		}

		else if (1 == type) {
			// 生成hex密钥
			key = Hex.toHexString(rand);
		} else {
			throw new IllegalArgumentException("不支持的类型：" + type);
		}
		return key;
	}
}
