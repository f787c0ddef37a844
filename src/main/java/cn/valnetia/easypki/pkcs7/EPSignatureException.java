/*
 * Checked signature exception for PKCS#7 signing and verification errors, with an optional cause
 * and a fixed serial version.
 */
package cn.valnetia.easypki.pkcs7;

import java.security.SignatureException;

/**
 * PKCS7签名/验签异常
 */
public class EPSignatureException extends SignatureException {

	private static final long serialVersionUID = 1L;

	public EPSignatureException(String message) {
		super(message);
	}

	public EPSignatureException(String message, Throwable cause) {
		super(message, cause);
	}

}
