/*
 * Supplies a SHA-256 digest calculator for BC operators. Data written to the one shared stream is
 * hashed, and getDigest returns the result.
 */
package cn.valnetia.easypki.digest;

import java.io.OutputStream;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.io.DigestOutputStream;
import org.bouncycastle.operator.DigestCalculator;

public class SHA256DigestCalculator implements DigestCalculator {

	final AlgorithmIdentifier sha256AlgorithmIdentifier = new AlgorithmIdentifier(new ASN1ObjectIdentifier("2.16.840.1.101.3.4.2.1"));
	
	/**
	 * Built in the constructor and shared by every getOutputStream call, so writes from several
	 * callers add to the same hash.
	 */
	private DigestOutputStream outputStream = null;
	
	public SHA256DigestCalculator() {
		outputStream = new DigestOutputStream(new SHA256Digest());
	}
	
	
	@Override
	public AlgorithmIdentifier getAlgorithmIdentifier() {
		return sha256AlgorithmIdentifier;
	}

	@Override
	public OutputStream getOutputStream() {
		return outputStream;
	}

	@Override
	public byte[] getDigest() {
		// The underlying doFinal resets the digest, so a second call with no new writes returns
		// the hash of empty input.
		return outputStream.getDigest();
	}
	
}
