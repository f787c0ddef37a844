/*
 * Provides a hash facade selected by OID. getInstance maps six accepted OIDs to an integer type
 * and builds the private MessageDigestImpl. That class holds either a JCA MessageDigest from the
 * BC provider or the project's SM3Digest. Each public method delegates to an abstract engine
 * method, and the impl routes each one by hashType. For SM3 only, initPublicKey and initUserID
 * prefix the running hash, through addId, with an EC public key's coordinates and optionally a
 * user ID. The OID check in those methods keeps the other types, which have no sm3MessageDigest,
 * away from that call.
 */
package cn.valnetia.easypki.security;

import cn.valnetia.easypki.security.sm3.SM3Digest;

import java.security.InvalidAlgorithmParameterException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Provider;
import java.security.Security;

import org.bouncycastle.jce.interfaces.ECPublicKey;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.math.ec.ECPoint;

/**
 * 消息摘要
 */
public abstract class EPMessageDigest {
	
	/**
	 * The digest's own algorithm OID, set by the MessageDigestImpl constructor.
	 */
	private String algoIdentifier;
	
	
	/**
	 * The accepted OID is passed on unchanged; the impl stores it for getAlgorithmIdentifier and
	 * uses it as the JCA algorithm name, while type serves only as the switch key. Example:
	 * "2.16.840.1.101.3.4.2.1" gives type 2, the SHA256 case.
	 */
	public static EPMessageDigest getInstance(String algorithmIdentifier) throws NoSuchAlgorithmException{
		if (algorithmIdentifier == null) {
			throw new NullPointerException();
		}
		
		int type;
		
		if (algorithmIdentifier.equals("1.3.14.3.2.26")) { // SHA-1
			type = 0;
		} else if (algorithmIdentifier.equals("1.2.840.113549.2.5")) { // MD5
			type = 1;
		} else if (algorithmIdentifier.equals("2.16.840.1.101.3.4.2.1")) { // SHA-256
			type = 2;
		} else if (algorithmIdentifier.equals("2.16.840.1.101.3.4.2.2")) { // SHA-384
			type = 3;
		} else if (algorithmIdentifier.equals("2.16.840.1.101.3.4.2.3")) { // SHA-512
			type = 4;
		} else if (algorithmIdentifier.equals("1.2.156.10197.1.401")) { // SM3
			type = 10;
		} else {
			throw new NoSuchAlgorithmException("algorithm " + algorithmIdentifier + " not supported");
		}
		
		return new MessageDigestImpl(type, algorithmIdentifier);
	}
	
	/**
	 * 初始化公钥（ECPublicKey）
	 * @param publicKey
	 * @throws InvalidAlgorithmParameterException
	 */
	public void initPublicKey(ECPublicKey publicKey) throws InvalidAlgorithmParameterException {
		// Reduces the key to its point Q, so both overloads reach the same SM3-only check.
		initPublicKey(publicKey.getQ());
	}
	
	/**
	 * 初始化公钥（ECPoint）
	 * @param userPublicKey
	 * @throws InvalidAlgorithmParameterException
	 */
	public void initPublicKey(ECPoint userPublicKey) throws InvalidAlgorithmParameterException {
		if (!algoIdentifier.equals("1.2.156.10197.1.401")) {
			throw new InvalidAlgorithmParameterException("Wrong algorithm! this method only for sm3 hash");
		}
		engineInitUserID(userPublicKey);
	}
	
	/**
	 * 初始化公钥与用户ID
	 * <p><b>该算法只对国密摘要算法有效</b></p>
	 * @param userPublicKey 用户公钥
	 * @param userID 用户的ID（即国密算法的IDa）
	 * @throws InvalidAlgorithmParameterException
	 */
	public void initUserID(ECPoint userPublicKey, byte[] userID)
			throws InvalidAlgorithmParameterException {
		if (!algoIdentifier.equals("1.2.156.10197.1.401")) {
			throw new InvalidAlgorithmParameterException("Wrong algorithm! this method only for sm3 hash");
		}
		// Unlike initPublicKey, this passes the caller's ID bytes on to addId; the one-argument
		// engine form calls addId without an ID.
		engineInitUserID(userPublicKey,userID);
	}
	
	public void update(byte[] input){
		engineUpdate(input);
	}
	
	/**
	 * Finishes the hash of everything given to update since the last reset. digest(byte[]) appends
	 * its input first and then finishes.
	 */
	public byte[] digest(){
		return engineDigest();
	}
	
	public byte[] digest(byte[] input){
		return engineDigest(input);
	}
	
	public void reset(){
		engineReset();
	}


	public abstract void engineUpdate(byte[] input);

	public abstract void engineInitUserID(ECPoint userPublicKey);

	public abstract void engineInitUserID(ECPoint userPublicKey, byte[] userID);

	public abstract byte[] engineDigest();

	public abstract byte[] engineDigest(byte[] in);

	public abstract void engineReset();
	
	public String getAlgorithmIdentifier() {
		return algoIdentifier;
	}
	
	@Override
	public String toString() {
		return "MESSAGE DIGEST " + algoIdentifier;
	}
	
	/**
	 * The constructor assigns rsaMessageDigest for the five JCA types and sm3MessageDigest for
	 * SM3. Every engine method branches on hashType == SM3 to pick between them.
	 */
	private static class MessageDigestImpl extends EPMessageDigest{
		
		private final int SHA1 = 0;
		private final int MD5 = 1;
		private final int SHA256 = 2;
		private final int SHA384 = 3;
		private final int SHA512 = 4;
		private final int SM3 = 10;

		private MessageDigest rsaMessageDigest;
		private SM3Digest sm3MessageDigest;

		private int hashType;

		public MessageDigestImpl(int type, String algoIdentifier) throws NoSuchAlgorithmException {
			super.algoIdentifier = algoIdentifier;

			// The provider must be registered before getInstance(..., "BC"); otherwise that lookup
			// throws NoSuchProviderException.
			Provider provider = Security.getProvider("BC");
			if (provider == null) {
				Security.addProvider(new BouncyCastleProvider());
			}

			hashType = type;

			try {
				switch (hashType) {
				case SHA1:
				case MD5:
				case SHA256:
				case SHA384:
				case SHA512:
					rsaMessageDigest = MessageDigest.getInstance(algoIdentifier, "BC");
					break;
				case SM3:
					sm3MessageDigest = new SM3Digest();
					break;
				default:
					rsaMessageDigest = MessageDigest.getInstance("SHA1", "BC");
					break;
				}
			} catch (NoSuchProviderException e) {
				e.printStackTrace();
			}

		}

		@Override
		public void engineUpdate(byte[] input) {

			if (hashType == SM3) {
				sm3MessageDigest.update(input, 0, input.length);
			} else {
				rsaMessageDigest.update(input);
			}
		}
		
		@Override
		public void engineInitUserID(ECPoint userPublicKey) {
			sm3MessageDigest.addId(userPublicKey.getAffineXCoord().toBigInteger(),
					userPublicKey.getAffineYCoord().toBigInteger());
			
		}

		@Override
		public void engineInitUserID(ECPoint userPublicKey, byte[] userID) {
			sm3MessageDigest.addId(userPublicKey.getAffineXCoord().toBigInteger(),
					userPublicKey.getAffineYCoord().toBigInteger(), userID);
		}

		@Override
		public byte[] engineDigest() {

			if (hashType == SM3) {
				// SM3 output is 256 bits, so the array is 256 / 8 = 32 bytes.
				byte[] md = new byte[256 / 8];
				sm3MessageDigest.doFinal(md, 0);
				return md;
			} else {

				return rsaMessageDigest.digest();
			}
		}

		@Override
		public byte[] engineDigest(byte[] input) {

			if (hashType == SM3) {
				byte[] md = new byte[256 / 8];
				// Input is appended to any data already given to update before finishing, matching
				// the JCA digest(byte[]) branch.
				sm3MessageDigest.update(input, 0, input.length);
				sm3MessageDigest.doFinal(md, 0);
				return md;
			} else {
				return rsaMessageDigest.digest(input);
			}
		}

		@Override
		public void engineReset() {

			if (hashType == SM3) {
				sm3MessageDigest.reset();
			} else {
				rsaMessageDigest.reset();
			}
		}
	}
}
