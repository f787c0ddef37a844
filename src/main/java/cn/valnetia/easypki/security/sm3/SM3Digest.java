package cn.valnetia.easypki.security.sm3;

import cn.valnetia.easypki.security.ec.ECDomainParametersHelper;

import java.math.BigInteger;

import org.bouncycastle.util.BigIntegers;

/**
 * SM3摘要，可先加入签名者的身份标识Z值(GM/T 0003)
 */
public class SM3Digest extends org.bouncycastle.crypto.digests.SM3Digest {

	/**
	 * 默认的用户ID "1234567812345678"
	 */
	private static final byte[] DEFAULT_USER_ID = { 0x31, 0x32, 0x33, 0x34,
			0x35, 0x36, 0x37, 0x38,
			0x31, 0x32, 0x33, 0x34,
			0x35, 0x36, 0x37, 0x38 };

	/**
	 * 以默认用户ID计算Z值并加入摘要
	 * @param x 公钥x坐标
	 * @param y 公钥y坐标
	 */
	public void addId(BigInteger x, BigInteger y) {
		addId(x, y, DEFAULT_USER_ID);
	}

	/**
	 * 计算 Z = SM3(ENTL || ID || a || b || xG || yG || x || y) 并加入摘要，
	 * 此后摘要结果为 SM3(Z || M)
	 * @param x 公钥x坐标
	 * @param y 公钥y坐标
	 * @param userId 用户ID
	 */
	public void addId(BigInteger x, BigInteger y, byte[] userId) {
		org.bouncycastle.crypto.digests.SM3Digest zDigest = new org.bouncycastle.crypto.digests.SM3Digest();

		// ENTL：用户ID的比特长度，两个字节
		int entl = userId.length * 8;
		zDigest.update((byte) (entl >> 8 & 0xff));
		zDigest.update((byte) (entl & 0xff));
		zDigest.update(userId, 0, userId.length);

		addField(zDigest, ECDomainParametersHelper.ecc_a);
		addField(zDigest, ECDomainParametersHelper.ecc_b);
		addField(zDigest, ECDomainParametersHelper.ecc_gx);
		addField(zDigest, ECDomainParametersHelper.ecc_gy);
		addField(zDigest, x);
		addField(zDigest, y);

		byte[] z = new byte[zDigest.getDigestSize()];
		zDigest.doFinal(z, 0);
		update(z, 0, z.length);
	}

	private static void addField(org.bouncycastle.crypto.digests.SM3Digest digest, BigInteger value) {
		byte[] p = BigIntegers.asUnsignedByteArray(32, value);
		digest.update(p, 0, p.length);
	}

}
