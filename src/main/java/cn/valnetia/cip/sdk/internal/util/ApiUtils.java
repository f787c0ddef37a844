package cn.valnetia.cip.sdk.internal.util;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Hex;
import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.crypto.macs.HMac;
import org.bouncycastle.crypto.params.KeyParameter;

/**
 * 系统工具类：请求签名
 *
 */
public class ApiUtils {

	public static final String SIGN_METHOD_HMAC_SHA256 = "HMAC-SHA256";
	public static final String SIGN_METHOD_HMAC_SHA1 = "HMAC-SHA1";
	public static final String SIGN_METHOD_HMAC_MD5 = "HMAC-MD5";
	public static final String SIGN_METHOD_HMAC_SM3 = "HMAC-SM3";

	private static final String SIGN_KEY = "sign";

	/**
	 * 给请求签名。
	 * <p>
	 * All must, optional and application parameters except "sign" are sorted by name and joined
	 * as name1value1name2value2... (no separators). The UTF-8 bytes of that text are HMACed with
	 * the secret as key, and the result is given as upper-case hex. A null or empty signMethod
	 * means HMAC-SHA256.
	 *
	 * @param requestHolder 所有参数
	 * @param secret        签名密钥
	 * @param signMethod    签名方法，支持 HMAC-SHA256、HMAC-SHA1、HMAC-MD5、HMAC-SM3
	 * @return 签名（大写十六进制）
	 * @throws IOException 签名失败或签名方法不支持
	 */
	public static String signTopRequest(RequestParametersHolder requestHolder, String secret, String signMethod) throws IOException {
		Map<String, String> sortedParams = new TreeMap<String, String>();
		putAllExceptSign(sortedParams, requestHolder.getProtocalMustParams());
		putAllExceptSign(sortedParams, requestHolder.getProtocalOptParams());
		putAllExceptSign(sortedParams, requestHolder.getApplicationParams());

		StringBuilder query = new StringBuilder();
		for (Map.Entry<String, String> entry : sortedParams.entrySet()) {
			query.append(entry.getKey()).append(entry.getValue());
		}

		byte[] data = query.toString().getBytes(StandardCharsets.UTF_8);
		byte[] key = secret.getBytes(StandardCharsets.UTF_8);
		byte[] mac;
		if (StringUtils.isEmpty(signMethod) || SIGN_METHOD_HMAC_SHA256.equals(signMethod)) {
			mac = jceHmac("HmacSHA256", key, data);
		} else if (SIGN_METHOD_HMAC_SHA1.equals(signMethod)) {
			mac = jceHmac("HmacSHA1", key, data);
		} else if (SIGN_METHOD_HMAC_MD5.equals(signMethod)) {
			mac = jceHmac("HmacMD5", key, data);
		} else if (SIGN_METHOD_HMAC_SM3.equals(signMethod)) {
			HMac hmac = new HMac(new SM3Digest());
			hmac.init(new KeyParameter(key));
			hmac.update(data, 0, data.length);
			mac = new byte[hmac.getMacSize()];
			hmac.doFinal(mac, 0);
		} else {
			throw new IOException("Unsupported sign method: " + signMethod);
		}
		return Hex.encodeHexString(mac, false);
	}

	private static void putAllExceptSign(Map<String, String> target, Map<String, String> params) {
		if (params == null) {
			return;
		}
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (!SIGN_KEY.equals(entry.getKey())) {
				target.put(entry.getKey(), entry.getValue());
			}
		}
	}

	private static byte[] jceHmac(String algorithm, byte[] key, byte[] data) throws IOException {
		try {
			Mac mac = Mac.getInstance(algorithm);
			mac.init(new SecretKeySpec(key, algorithm));
			return mac.doFinal(data);
		} catch (GeneralSecurityException e) {
			throw new IOException(e.toString(), e);
		}
	}
}
