/*
 * An OutputStream that feeds every byte written to it into an SM3 digest and stores none;
 * getDigset finishes the digest into a new 32-byte array.
 */
package cn.valnetia.easypki.digest;

import cn.valnetia.easypki.security.sm3.SM3Digest;

import java.io.IOException;
import java.io.OutputStream;

public class SM3DigestOutputStream extends OutputStream {

	private SM3Digest sm3Digest = null;

	public SM3DigestOutputStream() {
		sm3Digest = new SM3Digest();
	}

	@Override
	public void write(int b) throws IOException {
		// The cast keeps only the low 8 bits of b, as OutputStream.write(int) requires.
		sm3Digest.update((byte) b);
	}

	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		sm3Digest.update(b, off, len);
	}

	public byte[] getDigset() {
		// SM3 digest is 32 bytes
		byte[] digest = new byte[32];
		sm3Digest.doFinal(digest, 0);
		return digest;
	}

}
