package cn.valnetia.easypki.security.sm2;

import cn.valnetia.easypki.asn1.sm2.application.SM2Signature;
import cn.valnetia.easypki.security.SM2BCKeyPairGenerator;
import cn.valnetia.easypki.security.ec.ECDomainParametersHelper;

import java.math.BigInteger;

import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.math.ec.ECAlgorithms;
import org.bouncycastle.math.ec.ECPoint;

/**
 * SM2签名与验签运算(GM/T 0003)，曲线参数取自{@link ECDomainParametersHelper}
 */
public class SM2 {

	/**
	 * 预置的临时密钥对(k, kG)，为null时签名使用随机生成的临时密钥对
	 */
	private AsymmetricCipherKeyPair temporaryKeyPair = null;

	/**
	 * 预置签名所用的临时密钥对
	 * @param temporaryKeyPair 临时密钥对，null表示随机生成
	 */
	public void presetTemporaryKeyPair(AsymmetricCipherKeyPair temporaryKeyPair) {
		this.temporaryKeyPair = temporaryKeyPair;
	}

	/**
	 * 签名
	 * @param md 摘要值e
	 * @param userD 签名私钥d
	 * @param sm2Result 签名结果r、s
	 */
	public void sm2Sign(byte[] md, BigInteger userD, SM2Result sm2Result) {
		BigInteger n = ECDomainParametersHelper.ecc_n;
		BigInteger e = new BigInteger(1, md);
		BigInteger r = null;
		BigInteger s = null;

		// 预置的临时密钥对只用于第一次尝试，r或s不合格时改用随机临时密钥对
		AsymmetricCipherKeyPair keyPair = temporaryKeyPair;
		while (true) {
			if (keyPair == null) {
				keyPair = SM2BCKeyPairGenerator.generateAsymmetricCipherKeyPair();
			}
			BigInteger k = ((ECPrivateKeyParameters) keyPair.getPrivate()).getD();
			ECPoint kp = ((ECPublicKeyParameters) keyPair.getPublic()).getQ().normalize();
			keyPair = null;

			// r = (e + x1) mod n
			r = e.add(kp.getAffineXCoord().toBigInteger()).mod(n);
			if (r.signum() == 0 || r.add(k).equals(n)) {
				continue;
			}

			// s = ((1 + d)^-1 * (k - r * d)) mod n
			BigInteger dPlus1Inv = userD.add(BigInteger.ONE).modInverse(n);
			s = dPlus1Inv.multiply(k.subtract(r.multiply(userD))).mod(n);
			if (s.signum() != 0) {
				break;
			}
		}

		sm2Result.r = r;
		sm2Result.s = s;
	}

	/**
	 * 验签，计算 R = (e + x1) mod n，其中 (x1, y1) = sG + tQ，t = (r + s) mod n。
	 * <p>r或s不在[1, n-1]内、或t为0时，R保持为null</p>
	 * @param md 摘要值e
	 * @param userKey 签名者公钥Q
	 * @param signature 签名值
	 * @param sm2Result 验签结果R
	 */
	public void sm2Verify(byte[] md, ECPoint userKey, SM2Signature signature, SM2Result sm2Result) {
		BigInteger n = ECDomainParametersHelper.ecc_n;
		BigInteger r = signature.getR().getValue();
		BigInteger s = signature.getS().getValue();

		if (r.compareTo(BigInteger.ONE) < 0 || r.compareTo(n) >= 0) {
			return;
		}
		if (s.compareTo(BigInteger.ONE) < 0 || s.compareTo(n) >= 0) {
			return;
		}

		BigInteger t = r.add(s).mod(n);
		if (t.signum() == 0) {
			return;
		}

		ECPoint x1y1 = ECAlgorithms.sumOfTwoMultiplies(ECDomainParametersHelper.getECPointG(), s, userKey, t).normalize();
		if (x1y1.isInfinity()) {
			return;
		}

		BigInteger e = new BigInteger(1, md);
		sm2Result.R = e.add(x1y1.getAffineXCoord().toBigInteger()).mod(n);
	}

}
