package cn.valnetia.cip.sdk.internal.util;

import cn.valnetia.easypki.provider.identifier.EPAlgorithmIdentifier;
import cn.valnetia.easypki.security.EPHMac;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.codec.binary.Hex;

/**
 * 系统工具类：请求签名
 *
 */
public class ApiUtils {

	/**
	 * 签名方法对应的HMAC算法OID（见EPHMac）
	 */
	private static final Map<String, String> HMAC_OIDS = new HashMap<String, String>();

	static {
		HMAC_OIDS.put("HMAC-SHA256", EPAlgorithmIdentifier.HMAC_SHA256_ALGORITHM_OID);
		HMAC_OIDS.put("HMAC-SHA1", EPAlgorithmIdentifier.HMAC_SHA1_ALGORITHM_OID);
		HMAC_OIDS.put("HMAC-MD5", EPAlgorithmIdentifier.HMAC_MD5_ALGORITHM_OID);
		HMAC_OIDS.put("HMAC-SM3", EPAlgorithmIdentifier.HMAC_SM3_ALGORITHM_OID);
	}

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
	 * @throws IOException 签名方法不支持
	 */
	public static String signTopRequest(RequestParametersHolder requestHolder, String secret, String signMethod) throws IOException {
		Map<String, String> sortedParams = new TreeMap<String, String>(requestHolder.getAllParams());
		sortedParams.remove("sign");

		StringBuilder query = new StringBuilder();
		for (Map.Entry<String, String> entry : sortedParams.entrySet()) {
			query.append(entry.getKey()).append(entry.getValue());
		}

		String oid = HMAC_OIDS.get(StringUtils.isEmpty(signMethod) ? "HMAC-SHA256" : signMethod);
		if (oid == null) {
			throw new IOException("Unsupported sign method: " + signMethod);
		}
		EPHMac mac;
		try {
			mac = EPHMac.getInstance(oid);
		} catch (NoSuchAlgorithmException e) {
			throw new IOException(e.toString(), e);
		}
		mac.init(secret.getBytes(StandardCharsets.UTF_8));
		mac.update(query.toString().getBytes(StandardCharsets.UTF_8));
		return Hex.encodeHexString(mac.doFinal(), false);
	}
}
