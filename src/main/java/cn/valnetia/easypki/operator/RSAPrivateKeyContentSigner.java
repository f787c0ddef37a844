/*
 * Makes RSA signatures with java.security.Signature for Bouncy Castle's ContentSigner flow. Bytes
 * written to the stream are collected, and getSignature signs them all with the JCA algorithm name
 * given at construction, which defaults to SHA256withRSA. getAlgorithmIdentifier reports the
 * identifier that matches that name.
 */
package cn.valnetia.easypki.operator;

import cn.valnetia.easypki.provider.identifier.EPAlgorithmIdentifier;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.security.PrivateKey;
import java.security.Signature;

import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.operator.ContentSigner;

public class RSAPrivateKeyContentSigner implements ContentSigner {

	private AlgorithmIdentifier algorithm = EPAlgorithmIdentifier.SHA256_WITH_RSA_ENCRYPTION_ALGORITHM;
	private boolean isAlgorithmReset = false;
	private PrivateKey privateKey;
	private ByteArrayOutputStream outputStream = null;
	private String signatureAlgorithm = "SHA256withRSA";
	
	
	/**
	 * A null algorithm keeps the SHA256withRSA defaults; a non-null name is not checked here but
	 * only in getAlgorithmIdentifier.
	 */
	public RSAPrivateKeyContentSigner(PrivateKey privateKey, String algorithm) {
		this.privateKey = privateKey;
		this.outputStream = new ByteArrayOutputStream();
		if(null!=algorithm) {
			this.signatureAlgorithm = algorithm;
			isAlgorithmReset = true;
		}
	}
	
	public RSAPrivateKeyContentSigner(PrivateKey privateKey) {
		this.privateKey = privateKey;
		outputStream = new ByteArrayOutputStream();
	}

	private RSAPrivateKeyContentSigner() {
	}
	
	
	@Override
	public AlgorithmIdentifier getAlgorithmIdentifier() {
		
		// Accepted names are sha256WithRSA or sha1WithRSA in any case, or the matching OID
		// strings. For example "SHA1WITHRSA" yields the SHA-1 identifier, and any other name
		// throws IllegalArgumentException.
		if(isAlgorithmReset) {
			if("sha256WithRSA".equalsIgnoreCase(signatureAlgorithm) || EPAlgorithmIdentifier.SHA256_WITH_RSA_ENCRYPTION_ALGORITHM_OID.equals(signatureAlgorithm)) {
				algorithm = EPAlgorithmIdentifier.SHA256_WITH_RSA_ENCRYPTION_ALGORITHM;
			} else if("sha1WithRSA".equalsIgnoreCase(signatureAlgorithm) || EPAlgorithmIdentifier.SHA1_WITH_RSA_ENCRYPTION_ALGORITHM_OID.equalsIgnoreCase(signatureAlgorithm)) {
				algorithm = EPAlgorithmIdentifier.SHA1_WITH_RSA_ENCRYPTION_ALGORITHM;
			} else {
				throw new IllegalArgumentException("错误的签名算法！");
			}
		}
		return algorithm;
	}

	@Override
	public OutputStream getOutputStream() {
		return outputStream;
	}

	@Override
	public byte[] getSignature() {
		byte[] signature = null;
		byte[] data = outputStream.toByteArray();
		// The buffer is emptied before signing, so a failed signature loses the written data and
		// the next use starts empty.
		outputStream.reset();
		
		try {
			// The configured string goes straight to Signature.getInstance, so an OID given at
			// construction works here only if an installed provider registers it as an alias.
			Signature rsaSignature = Signature.getInstance(signatureAlgorithm);
			rsaSignature.initSign(privateKey);
			rsaSignature.update(data);
			signature = rsaSignature.sign();
		} catch (Exception e) {
			throw new SecurityException(e.getMessage(), e);
		}
		
		return signature;
	}

	

}
