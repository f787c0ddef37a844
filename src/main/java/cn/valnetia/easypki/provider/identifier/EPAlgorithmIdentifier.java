/*
 * Holds algorithm names, dotted OID strings and prebuilt Bouncy Castle AlgorithmIdentifier
 * constants, plus a static lookup table filled once when the class initialises. The table mixes
 * two kinds of keys: OID strings mapped to short names, and upper-cased signature names mapped to
 * their mixed-case spelling. hasAlgorithm upper-cases its argument before checking keys, while
 * getAlgorithmName looks up the string exactly as given. Because of this, the same input can be
 * found by one method and missed by the other.
 */
package cn.valnetia.easypki.provider.identifier;

import java.util.HashMap;
import java.util.Map;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;

public class EPAlgorithmIdentifier {
	// 常用算法
	public static final String SHA1_WITH_DSA = "SHA1withDSA";
	public static final String SHA1_WITH_RSA = "SHA1withRSA";
	/**
	 * Already upper case; the table maps it to SHA1_WITH_RSA, so it works only as an alias for
	 * that name.
	 */
	public static final String SHA1_WITH_RSA_ENCRYPTION = "SHA1WITHRSAENCRYPTION";
	public static final String SHA256_WITH_RSA = "SHA256withRSA";
	public static final String SHA384_WITH_RSA = "SHA384withRSA";
	public static final String SHA512_WITH_RSA = "SHA512withRSA";
	public static final String MD5_WITH_RSA = "MD5withRSA";
	public static final String ECDSA_SM2_WITH_SM3 = "ECDSASM2withSM3";
	// 摘要算法oid
	public static final String SHA256_ALGORITHM_OID = "2.16.840.1.101.3.4.2.1";
	public static final String SHA384_ALGORITHM_OID = "2.16.840.1.101.3.4.2.2";
	public static final String SHA512_ALGORITHM_OID = "2.16.840.1.101.3.4.2.3";
	public static final String SHA1_ALGORITHM_OID = "1.3.14.3.2.26";
	public static final String MD5_ALGORITHM_OID = "1.2.840.113549.2.5";
	// 公钥算法oid
	public static final String RSA_ALGORITHM_OID = "1.2.840.113549.1.1.1";
	public static final String DSA_ALGORITHM_OID = "1.2.840.10040.4.1";
	// 签名算法oid
	public static final String SHA1_WITH_RSA_ENCRYPTION_ALGORITHM_OID = "1.2.840.113549.1.1.5";
	public static final String SHA256_WITH_RSA_ENCRYPTION_ALGORITHM_OID = "1.2.840.113549.1.1.11";
	public static final String MD5_WITH_RSA_ENCRYPTION_ALGORITHM_OID = "1.2.840.113549.1.1.4";
	public static final String SHA1_WITH_DSA_ENCRYPTION_ALGORITHM_OID = "1.2.840.10040.4.3";
	// HMAC算法oid
	public static final String HMAC_SHA1_ALGORITHM_OID = "1.2.840.113549.2.7";
	public static final String HMAC_SHA256_ALGORITHM_OID = "1.2.840.113549.2.9";
	public static final String HMAC_SHA384_ALGORITHM_OID = "1.2.840.113549.2.10";
	public static final String HMAC_SHA512_ALGORITHM_OID = "1.2.840.113549.2.11";
	public static final String HMAC_MD5_ALGORITHM_OID = "1.3.6.1.5.5.8.1.1";
	public static final String HMAC_SM3_ALGORITHM_OID = "1.2.156.10197.1.401.2";
	// 国密算法oid
	public static final String SM1_ALGORITHM_OID = "1.2.156.10197.1.102"; // 对称算法
	/**
	 * SM2_1_DIGITAL_SIGNATURE_ALGORITHM_OID and SM2_ALGORITHM_IN_PKCS7_OID below share a value
	 * that begins with this OID, but neither is a table key; only this base OID maps to "sm2".
	 */
	public static final String SM2_ALGORITHM_OID = "1.2.156.10197.1.301";
	// sm2算法子类oid
	public static final String SM2_1_DIGITAL_SIGNATURE_ALGORITHM_OID = "1.2.156.10197.1.301.1"; // sm2-1数字签名
	public static final String SM2_2_KEY_EXCHANGE_PROTOCOL_ALGORITHM_OID = "1.2.156.10197.1.301.2"; // sm2-2密钥交换协议
	public static final String SM2_3_PUBLIC_KEY_ENCRYPT_ALGORITHM_OID = "1.2.156.10197.1.301.3"; // sm2-3公钥加密算法
	public static final String SM4_ALGORITHM_OID = "1.2.156.10197.1.104"; // 对称算法
	public static final String SM4_ALGORITHM_OID_CBC = "1.2.156.10197.1.104.1.4"; // sm4cbc模式
	public static final String SM4_ALGORITHM_OID_ECB = "1.2.156.10197.1.104.1.3"; // sm4ecb模式
	/**
	 * Same string as SM2_1_DIGITAL_SIGNATURE_ALGORITHM_OID, so the two constants can be used
	 * interchangeably.
	 */
	public static final String SM2_ALGORITHM_IN_PKCS7_OID = "1.2.156.10197.1.301.1"; // PKCS7中的SM2算法
	public static final String SM3_ALGORITHM_OID = "1.2.156.10197.1.401"; // sm3摘要算法
	public static final String EC_PUBLIC_KEY_OID = "1.2.840.10045.2.1";

	/**
	 * This constant and SM3_WITH_SM2_ENCRYPTION_ALGORITHM_OID hold the same OID, so a table entry
	 * keyed by one is found through the other.
	 */
	public static final String SM2_SIGNATURE_ALGORITHM_OID = "1.2.156.10197.1.501"; // sm2数字签名
	public static final String SM3_WITH_SM2_ENCRYPTION_ALGORITHM_OID = "1.2.156.10197.1.501"; // sm2数字签名

	// pkcs7-data
	public static final String PKCS7_DATA_OID = "1.2.840.113549.1.7.1";
	// sm2-data-pkcs7
	public static final String PKCS7_SM2_DATA_OID = "1.2.156.10197.6.1.4.2.1";
	// pkcs7-signeddata
	public static final String PKCS7_SIGNED_DATA_OID = "1.2.840.113549.1.7.2";
	// sm2-signeddata-pkcs7
	public static final String PKCS7_SM2_SIGNED_DATA_OID = "1.2.156.10197.6.1.4.2.2";
	// sm2-enveloped-pkcs7
	public static final String PKCS7_SM2_ENVELOPED_DATA_OID = "1.2.156.10197.6.1.4.2.3";

	/**************************************************************************************************************
	 * 签名算法指示符
	 **************************************************************************************************************/
	public static final AlgorithmIdentifier SHA1_WITH_RSA_ENCRYPTION_ALGORITHM = new AlgorithmIdentifier(new ASN1ObjectIdentifier(SHA1_WITH_RSA_ENCRYPTION_ALGORITHM_OID), DERNull.INSTANCE);
	public static final AlgorithmIdentifier SHA256_WITH_RSA_ENCRYPTION_ALGORITHM = new AlgorithmIdentifier(new ASN1ObjectIdentifier(SHA256_WITH_RSA_ENCRYPTION_ALGORITHM_OID), DERNull.INSTANCE);
	public static final AlgorithmIdentifier MD5_WITH_RSA_ENCRYPTION_ALGORITHM = new AlgorithmIdentifier(new ASN1ObjectIdentifier(MD5_WITH_RSA_ENCRYPTION_ALGORITHM_OID), DERNull.INSTANCE);
	/**
	 * Uses the shared 501 OID with a DER NULL parameter, the same way the RSA signature
	 * identifiers are built.
	 */
	public static final AlgorithmIdentifier SM3_WITH_SM2_ENCRYPTION_ALGORITHM = new AlgorithmIdentifier(new ASN1ObjectIdentifier(SM3_WITH_SM2_ENCRYPTION_ALGORITHM_OID), DERNull.INSTANCE);

	/************************************************************************************************************
	 * 公钥算法指示符
	 ***********************************************************************************************************/
	public static final AlgorithmIdentifier RSA_PUBLIC_KEY_ALGORITHM = new AlgorithmIdentifier(new ASN1ObjectIdentifier(RSA_ALGORITHM_OID), DERNull.INSTANCE);
	/**
	 * The algorithm field is the generic EC public-key OID, and the SM2 OID goes in the parameters
	 * slot rather than a NULL.
	 */
	public static final AlgorithmIdentifier SM2_PUBLIC_KEY_ALGORITHM = new AlgorithmIdentifier(new ASN1ObjectIdentifier(EC_PUBLIC_KEY_OID), new ASN1ObjectIdentifier(SM2_ALGORITHM_OID));

	/***********************************************************************************************************
	 * 对称算法指示符
	 **********************************************************************************************************/
	/** 对称算法SM1 **/
	static public final AlgorithmIdentifier SM1_SYM_ALGORITHM = new AlgorithmIdentifier(new ASN1ObjectIdentifier(SM1_ALGORITHM_OID));

	/*********************************************************************************************************
	 * 摘要算法指示符
	 ********************************************************************************************************/
	/** 摘要算法SM3(数据摘要使用SM3摘要算法) **/
	static public final AlgorithmIdentifier SM3_HASH_ALGORITHM = new AlgorithmIdentifier(new ASN1ObjectIdentifier(SM3_ALGORITHM_OID));
	/** 对称加密算法SM4 **/
	static public final AlgorithmIdentifier SM4_ALGORITHM = new AlgorithmIdentifier(new ASN1ObjectIdentifier(SM4_ALGORITHM_OID));

	/**********
	 * 算法表
	 *********/
	private static Map<String, String> algorithmMap = new HashMap<String, String>();

	static {
		// Digest, public-key and RSA-signature OIDs map to short names; OIDs have no letters, so
		// upper-casing leaves them unchanged and hasAlgorithm finds them as well.
		algorithmMap.put(SHA1_ALGORITHM_OID, "sha1");
		algorithmMap.put(MD5_ALGORITHM_OID, "md5");
		algorithmMap.put(SHA256_ALGORITHM_OID, "sha256");
		algorithmMap.put(SHA384_ALGORITHM_OID, "sha384");
		algorithmMap.put(SHA512_ALGORITHM_OID, "sha512");
		algorithmMap.put(RSA_ALGORITHM_OID, "rsa");
		algorithmMap.put(SM2_ALGORITHM_OID, "sm2");
		algorithmMap.put(SM3_ALGORITHM_OID, "sm3");
		algorithmMap.put(MD5_WITH_RSA_ENCRYPTION_ALGORITHM_OID, "md5WithRSA");
		algorithmMap.put(SHA1_WITH_RSA_ENCRYPTION_ALGORITHM_OID, "sha1WithRSA");
		algorithmMap.put(SHA256_WITH_RSA_ENCRYPTION_ALGORITHM_OID, "sha256WithRSA");
		// Name keys are stored upper-cased, for example "SHA1WITHDSA" maps to "SHA1withDSA", so
		// hasAlgorithm matches the name in any letter case.
		algorithmMap.put(SHA1_WITH_DSA.toUpperCase(), SHA1_WITH_DSA);
		algorithmMap.put(SHA1_WITH_RSA_ENCRYPTION.toUpperCase(), SHA1_WITH_RSA);
		algorithmMap.put(SHA1_WITH_RSA.toUpperCase(), SHA1_WITH_RSA);
		algorithmMap.put(SHA256_WITH_RSA.toUpperCase(), SHA256_WITH_RSA);
		algorithmMap.put(SHA384_WITH_RSA.toUpperCase(), SHA384_WITH_RSA);
		algorithmMap.put(SHA512_WITH_RSA.toUpperCase(), SHA512_WITH_RSA);
		algorithmMap.put(MD5_WITH_RSA.toUpperCase(), MD5_WITH_RSA);
		algorithmMap.put(ECDSA_SM2_WITH_SM3.toUpperCase(), ECDSA_SM2_WITH_SM3);
		// This OID maps to itself, so getAlgorithmName returns the same OID string rather than a
		// readable name.
		algorithmMap.put(SM3_WITH_SM2_ENCRYPTION_ALGORITHM_OID, SM3_WITH_SM2_ENCRYPTION_ALGORITHM_OID); // sm2数字签名
	}

	/**
	 * Throws NullPointerException on null, because toUpperCase is called first. Example:
	 * "sha256withrsa" becomes "SHA256WITHRSA", which is a key, so the result is true.
	 */
	public static boolean hasAlgorithm(String algorithm) {
		return algorithmMap.containsKey(algorithm.toUpperCase());
	}

	/**
	 * Uses no case folding. Example: "SHA256WITHRSA" gives "SHA256withRSA", but "sha256withrsa"
	 * gives null, even though hasAlgorithm accepts it. Any key not in the table also returns null.
	 */
	public static String getAlgorithmName(String oid) {
		return algorithmMap.get(oid);
	}

}
