/*
 * Adapts SM3 to Bouncy Castle's DigestCalculator: bytes written to the stream from getOutputStream
 * feed the one SM3DigestOutputStream made at construction. getDigest finalizes that stream into a
 * 32-byte value, and the reported algorithm is always the SM3 OID with no parameters.
 */
package cn.valnetia.easypki.digest;

import java.io.OutputStream;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.operator.DigestCalculator;

public class SM3DigestCaculator implements DigestCalculator {

	final AlgorithmIdentifier sm3AlgorithmIdentifier = new AlgorithmIdentifier(new ASN1ObjectIdentifier("1.2.156.10197.1.401"));
	
	private SM3DigestOutputStream outputStream = null;
	
	public SM3DigestCaculator() {
		outputStream = new SM3DigestOutputStream();
	}
	
	
	@Override
	public AlgorithmIdentifier getAlgorithmIdentifier() {
		return sm3AlgorithmIdentifier;
	}

	@Override
	public OutputStream getOutputStream() {
		return outputStream;
	}

	@Override
	public byte[] getDigest() {
		return outputStream.getDigset();
	}
	
}
