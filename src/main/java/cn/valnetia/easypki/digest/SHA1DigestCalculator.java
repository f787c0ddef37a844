/*
 * Supplies a SHA-1 digest calculator for BC operators. Callers write data to the single stream
 * from getOutputStream and then read the hash from getDigest.
 */
package cn.valnetia.easypki.digest;

import java.io.OutputStream;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.io.DigestOutputStream;
import org.bouncycastle.operator.DigestCalculator;

public class SHA1DigestCalculator implements DigestCalculator {

	final AlgorithmIdentifier sha1AlgorithmIdentifier = new AlgorithmIdentifier(new ASN1ObjectIdentifier("1.3.14.3.2.26"));
	
	/**
	 * Created once per instance and returned on every getOutputStream call, so all writes feed one
	 * running digest.
	 */
	private DigestOutputStream outputStream = null;
	
	public SHA1DigestCalculator() {
		outputStream = new DigestOutputStream(new SHA1Digest());
	}
	
	
	@Override
	public AlgorithmIdentifier getAlgorithmIdentifier() {
		return sha1AlgorithmIdentifier;
	}

	@Override
	public OutputStream getOutputStream() {
		return outputStream;
	}

	@Override
	public byte[] getDigest() {
		// Finishing the digest resets it, so each result covers only the bytes written since the
		// previous call.
		return outputStream.getDigest();
	}
	
}
