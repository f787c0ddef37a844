package cn.valnetia.easypki.security.sm2;

import java.math.BigInteger;

/**
 * SM2签名/验签结果
 */
public class SM2Result {

	/**
	 * 签名值r
	 */
	public BigInteger r;

	/**
	 * 签名值s
	 */
	public BigInteger s;

	/**
	 * 验签时计算出的R值，与r相等则验签通过
	 */
	public BigInteger R;

}
