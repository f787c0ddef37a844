/*
 * Thin wrapper over a JCA Signature created from the algorithm name given to the public
 * constructor. Callers follow the Signature order: initSign, update and sign to sign, or
 * initVerify, update and verify to check. Each call passes straight through.
 */
package cn.valnetia.easypki.security;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.Certificate;

/**
 * RSA签名验签
 */
public class RSASignature {
	
	private Signature signature = null;
	
	private RSASignature(){
		
	}
	
	public RSASignature(String algorithm) throws NoSuchAlgorithmException{
		this.signature = Signature.getInstance(algorithm);
	}
	
	public void initSign(PrivateKey privateKey) throws InvalidKeyException{
		 signature.initSign(privateKey);
	}
	
	public final void update(byte[] data) throws SignatureException{
		signature.update(data);
	}
	
	public byte[] sign() throws SignatureException{
		return signature.sign();
	}
	
	public final void initVerify(PublicKey publicKey) throws InvalidKeyException{
		signature.initVerify(publicKey);
	}
	
	public final void initVerify(Certificate certificate) throws InvalidKeyException{
		signature.initVerify(certificate);
	}
	
	/**
	 * The parameter shadows the field, so the field is reached through this.
	 */
	public final boolean verify(byte[] signature) throws SignatureException{
		return this.signature.verify(signature);
	}
	
}
