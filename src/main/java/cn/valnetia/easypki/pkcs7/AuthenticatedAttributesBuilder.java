/*
 * Builds the signed attributes for a PKCS#7 signer and computes the digests they need.
 * buildAuthenticatedAttributes picks the content type from the digest OID, hashes the data through
 * makeDigest, and returns the contentType, signingTime and messageDigest attributes in that order.
 * makeDigest turns algorithm names into OIDs before hashing with EPMessageDigest.
 */
package cn.valnetia.easypki.pkcs7;

import cn.valnetia.easypki.security.EPMessageDigest;

import java.security.NoSuchAlgorithmException;
import java.util.Date;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.CMSAttributes;
import org.bouncycastle.asn1.cms.CMSObjectIdentifiers;
import org.bouncycastle.asn1.cms.Time;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.operator.DefaultDigestAlgorithmIdentifierFinder;

/**
 * PKCS7 签名者信息中的签名属性（authenticatedAttributes）构建及摘要计算
 */
public class AuthenticatedAttributesBuilder {

	/** SM3 摘要算法 */
	private static final String SM3_OID = "1.2.156.10197.1.401";

	/** GM/T 0010 数据类型 */
	private static final ASN1ObjectIdentifier GMT_DATA_TYPE = new ASN1ObjectIdentifier("1.2.156.10197.6.1.4.2.1");

	/**
	 * 构建签名属性：contentType、signingTime、messageDigest
	 * <p>SM3 摘要时内容类型为国密数据类型，否则为 PKCS#7 data</p>
	 * @param data 待签名原文
	 * @param digestAlg 摘要算法
	 * @return
	 * @throws NoSuchAlgorithmException
	 */
	public static ASN1EncodableVector buildAuthenticatedAttributes(byte[] data, AlgorithmIdentifier digestAlg)
			throws NoSuchAlgorithmException {
		String digestOid = digestAlg.getAlgorithm().getId();

		// This is a plain string comparison of OIDs. Only the exact SM3 OID selects the GM/T data
		// type, and every other digest gets PKCS#7 data.
		ASN1ObjectIdentifier contentType = SM3_OID.equals(digestOid) ? GMT_DATA_TYPE : CMSObjectIdentifiers.data;
		// The digest OID is passed through makeDigest, so it skips the name lookup because it is
		// already dotted digits.
		byte[] messageDigest = makeDigest(data, digestOid);

		ASN1EncodableVector attributes = new ASN1EncodableVector();
		attributes.add(new Attribute(CMSAttributes.contentType, new DERSet(contentType)));
		// Taken from the current clock, so two calls on the same data give different attribute
		// sets.
		attributes.add(new Attribute(CMSAttributes.signingTime, new DERSet(new Time(new Date()))));
		attributes.add(new Attribute(CMSAttributes.messageDigest, new DERSet(new DEROctetString(messageDigest))));
		return attributes;
	}

	/**
	 * 计算摘要
	 * @param data 原文
	 * @param alg 摘要算法OID或名称（如 SHA1、MD5）
	 * @return
	 * @throws NoSuchAlgorithmException
	 */
	public static byte[] makeDigest(byte[] data, String alg) throws NoSuchAlgorithmException {
		String oid = alg;
		// The pattern needs dotted digits with at least two arcs. "1.2.156.10197.1.401" is used as
		// it is, while "SHA1" is first looked up by name to get its OID.
		if (!alg.matches("\\d+(\\.\\d+)+")) {
			oid = new DefaultDigestAlgorithmIdentifierFinder().find(alg).getAlgorithm().getId();
		}
		return EPMessageDigest.getInstance(oid).digest(data);
	}

	/**
	 * 计算不含公钥（Z值）的SM3摘要
	 * @param data 原文
	 * @return
	 * @throws NoSuchAlgorithmException
	 */
	public static byte[] makeSM3DigestWithoutPublicKey(byte[] data) throws NoSuchAlgorithmException {
		// Follows the same path as makeDigest with the SM3 OID fixed, so no name lookup takes
		// place.
		return EPMessageDigest.getInstance(SM3_OID).digest(data);
	}

}
