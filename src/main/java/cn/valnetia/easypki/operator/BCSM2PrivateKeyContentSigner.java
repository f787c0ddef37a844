/*
 * Makes SM2 signatures for Bouncy Castle's ContentSigner flow. Callers write the content into the
 * stream from getOutputStream, then getSignature signs all buffered bytes with SM2Signature and
 * empties the buffer for the next use. The algorithm identifier is always the SM2-with-SM3 OID
 * with a NULL parameter. If a public key was given, initSign also receives it, and a preset
 * temporary key pair, when set, is passed to sign.
 */
package cn.valnetia.easypki.operator;

import cn.valnetia.easypki.security.SM2Signature;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.jce.interfaces.ECPrivateKey;
import org.bouncycastle.jce.interfaces.ECPublicKey;
import org.bouncycastle.operator.ContentSigner;

public class BCSM2PrivateKeyContentSigner implements ContentSigner {

	private final AlgorithmIdentifier algorithm = new AlgorithmIdentifier(new ASN1ObjectIdentifier("1.2.156.10197.1.501"), DERNull.INSTANCE);
	
	private ECPrivateKey privateKey;
	private ECPublicKey publicKey;
	private ByteArrayOutputStream outputStream = null;
	private AsymmetricCipherKeyPair temporaryKeyPair;
	
	public BCSM2PrivateKeyContentSigner(ECPrivateKey privateKey) {
		this.privateKey = privateKey;
		outputStream = new ByteArrayOutputStream();
	}
	
	public BCSM2PrivateKeyContentSigner(ECPrivateKey privateKey, ECPublicKey publicKey) {
		this.privateKey = privateKey;
		this.publicKey = publicKey;
		outputStream = new ByteArrayOutputStream();
	}

	private BCSM2PrivateKeyContentSigner() {
	}
	
	/**
	 * The pair applies to every later getSignature call until replaced, and null returns signing
	 * to plain sign().
	 */
	public void presetTemporaryKeyPair(AsymmetricCipherKeyPair temporaryKeyPair) {
		this.temporaryKeyPair = temporaryKeyPair;
	}
	
	@Override
	public AlgorithmIdentifier getAlgorithmIdentifier() {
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
			
		try {
			SM2Signature sm2Signature = new SM2Signature();
			if (publicKey != null) {
				sm2Signature.initSign(privateKey, publicKey);
			} else {
				sm2Signature.initSign(privateKey);
			}
			sm2Signature.update(data);
			if (temporaryKeyPair != null) {
				signature = sm2Signature.sign(temporaryKeyPair);
			} else {
				signature = sm2Signature.sign();
			}
		} catch (Exception e) {
			// A failure becomes an unchecked SecurityException and skips the reset below, so the
			// written data stays buffered.
			throw new SecurityException(e.getMessage(), e);
		}
		
		outputStream.reset();
		return signature;
	}


}
