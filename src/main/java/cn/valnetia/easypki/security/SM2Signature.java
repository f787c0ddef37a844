/*
 * Produces and checks SM2 signatures over data streamed through an SM3Digest. Before any data,
 * addId prefixes that digest with the user ID and the public key's affine coordinates. An init
 * call must come first: initSign sets mode 1, initVerify sets mode 2, and mode gates update, sign,
 * verify and digestSign. sign and verify finish the shared digest and hand the 32-byte hash to the
 * SM2 engine; signatures travel in the encoding of the asn1 SM2Signature class. Because the digest
 * and mode are instance state, one object handles one message at a time.
 */
package cn.valnetia.easypki.security;

import cn.valnetia.easypki.security.ec.ECDomainParametersHelper;
import cn.valnetia.easypki.security.sm2.SM2;
import cn.valnetia.easypki.security.sm2.SM2Result;
import cn.valnetia.easypki.security.sm3.SM3Digest;

import java.io.IOException;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.SignatureException;
import java.security.cert.Certificate;

import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.jcajce.provider.asymmetric.ec.BCECPublicKey;
import org.bouncycastle.jce.interfaces.ECPrivateKey;
import org.bouncycastle.jce.interfaces.ECPublicKey;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.math.ec.ECPoint;

/**
 * 
 * SM2生成、验证电子签名
 * <p><b>注意：请注意使用该类对象时的事务性控制</b></p>
 */
public class SM2Signature{
	
	/**
	 * 签名者的用户ID
	 */
	private byte[] userID = { 0x31,0x32,0x33,0x34,
			0x35,0x36,0x37,0x38,
			0x31,0x32,0x33,0x34,
			0x35,0x36,0x37,0x38 };// default id
	/**
	 * 签名验签模式
	 */
	private int mode = 0;// 0,no init ,1:sign mode,2:verify mode
	/**
	 * 公钥
	 */
	private ECPublicKey publicKey;
	/**
	 * 私钥
	 */
	private ECPrivateKey privateKey;
	/**
	 * 摘要类
	 */
	private SM3Digest sm3Digest = new SM3Digest();
	

	/**
	 * 获取用于生成/验证签名的算法描述符号
	 * @return String 算法描述 OID "1.2.156.10197.1.501"
	 */
	public final String getAlgorithm(){
		return "1.2.156.10197.1.501";
	}

	
	/**
	 * The null check comes before the mode check, so a null array raises SignatureException even
	 * on an object that has not been initialised.
	 */
	public void update(byte[] data)
			throws SignatureException {
		if(data==null){
			throw new SignatureException("data cannot be null");
		}
		if(mode==0){
			throw new SignatureException("please initialize first.");
		}
		sm3Digest.update(data, 0, data.length);
	}

	
	public void update(byte b) throws SignatureException {
		if(mode==0){
			throw new SignatureException("please initialize first.");
		}
		sm3Digest.update(b);

	}
	
	/**
	 * The public key is derived as G·d unless the one held is already that key, because the digest
	 * prefix needs its coordinates.
	 */
	public void initSign(ECPrivateKey privateKey) {
		
		if (privateKey == null) {
			throw new NullPointerException("ECPrivateKey must not be null.");
		}
		this.privateKey = privateKey;
		/*
		 * 由私钥计算公钥实现，保留ECPublicKey的完整性
		 */
		// 用户公钥
		ECPoint userKey = ECDomainParametersHelper.getECPointG().multiply(this.privateKey.getD());
		// The stored public key is kept only when its point equals G·d; otherwise a new
		// BCECPublicKey is built from the derived point, replacing a key left over from an earlier
		// init.
		if (null == this.publicKey || !userKey.equals(this.publicKey.getQ())) {

			ECPublicKeyParameters ecPublicKeyParameters = new ECPublicKeyParameters(userKey,
					ECDomainParametersHelper.getECDomainParameters());

			this.publicKey = new BCECPublicKey("1.2.156.10197.1.301", ecPublicKeyParameters,
					ECDomainParametersHelper.getECParameterSpec(),BouncyCastleProvider.CONFIGURATION);

		}

		ECPoint Q = publicKey.getQ();
		BigInteger x = Q.getAffineXCoord().toBigInteger();
		BigInteger y = Q.getAffineYCoord().toBigInteger();
		// Resetting before addId discards data hashed under a previous init, so the ID prefix
		// comes first in the new message.
		sm3Digest.reset();
		sm3Digest.addId(x, y, userID);
		mode = 1;
	}

	
	/**
	 * Unlike the one-argument form, this takes the public key as given and does not derive it from
	 * d.
	 */
	public void initSign(ECPrivateKey privateKey, ECPublicKey publicKey) {

		if (publicKey == null) {
			throw new NullPointerException("ECPublicKey must not be null.");
		}
		this.publicKey = publicKey;
		if (privateKey == null) {
			throw new NullPointerException("ECPrivateKey must not be null.");
		}
		this.privateKey = privateKey;

		ECPoint Q = this.publicKey.getQ();
		BigInteger x = Q.getAffineXCoord().toBigInteger();
		BigInteger y = Q.getAffineYCoord().toBigInteger();
		sm3Digest.reset();
		sm3Digest.addId(x, y, userID);
		mode = 1;
	}

	public void initVerify(ECPublicKey publicKey) throws InvalidKeyException {

		if (publicKey == null) {
			throw new NullPointerException("ECPublicKey should not be null.");
		}
		this.publicKey = publicKey;
		ECPoint Q = this.publicKey.getQ();
		BigInteger x = Q.getAffineXCoord().toBigInteger();
		BigInteger y = Q.getAffineYCoord().toBigInteger();
		sm3Digest.reset();
		sm3Digest.addId(x, y, userID);
		mode = 2;
	}

	public void initVerify(Certificate certificate) throws InvalidKeyException {
		initVerify((ECPublicKey) certificate.getPublicKey());
	}

	/**
	 * Takes effect only at the next init, because the ID is mixed into the digest there. A null
	 * argument keeps the current ID, and getBytes uses the platform default charset.
	 */
	public void initUserID(String userID) {
		if (userID != null) {
			this.userID = userID.getBytes();
		}
	}

	public boolean verify(byte[] signature) throws SignatureException, InvalidKeyException {
		
		// The signature is decoded before the mode is checked.
		cn.valnetia.easypki.asn1.sm2.application.SM2Signature signatureObject = cn.valnetia.easypki.asn1.sm2.application.SM2Signature.getInstance(signature);
		
		if (mode != 2) {
			throw new InvalidKeyException("please initialize certificate or public key first.");
		}
		SM2Result sm2Ret = new SM2Result();
		try {
			byte[] md = new byte[32];
			// Finishing the digest ends this message; checking another message needs a new
			// initVerify so that the ID prefix is added again.
			sm3Digest.doFinal(md, 0);
			SM2 sm2 = new SM2();
			ECPoint Q = publicKey.getQ();
			sm2.sm2Verify(md, Q, signatureObject, sm2Ret);
		} catch (Exception e) {
			throw new SignatureException("sign error: " + e.getMessage(), e);
		}
		// Returns true when the R value that sm2Verify recomputes from the hash, Q and the
		// signature equals the r held in the signature.
		return signatureObject.getR().getValue().equals(sm2Ret.R);
	}

	
	public byte[] sign() throws SignatureException, InvalidKeyException{
		return sign(null);
	}
	
	/**
	 * 对{@link #update(byte[])}输入的数据进行签名，生成电子签名实体对象。
	 * @param temporaryKeyPair 临时密钥对
	 * @return  电子签名实体对象
	 * @throws SignatureException 电子签名错误 
	 * @throws InvalidKeyException 密钥错误
	 */
	public byte[] sign(AsymmetricCipherKeyPair temporaryKeyPair) throws SignatureException, InvalidKeyException  {
		
		if (mode != 1) {
			throw new InvalidKeyException("please initialize private key first.");
		}
		SM2 sm2 = new SM2();
		// Any supplied temporary key pair is set on this SM2 instance before signing; sign()
		// passes null here.
		sm2.presetTemporaryKeyPair(temporaryKeyPair);
		try {
			byte[] md = new byte[256 / 8];
			sm3Digest.doFinal(md, 0);
			return calculateSignature(sm2 ,md);
		} catch (Exception e) {
			throw new SignatureException("failed to sign data" + e.getMessage());
		}
	}

	
	/**
	 * Signs a hash the caller has already computed and bypasses sm3Digest, so neither the update
	 * data nor the ID prefix enters this signature.
	 */
	public byte[] digestSign(byte[] digest) throws SignatureException, InvalidKeyException{
		
		if (digest == null) {
			throw new NullPointerException("digest should not be null.");
		}
		if (mode != 1) {
			throw new InvalidKeyException("please initialize private key first.");
		}
		
		try {
			SM2 sm2 = new SM2();
			return calculateSignature(sm2 ,digest);
		} catch (Exception e) {
			throw new SignatureException("failed to sign data,error:" + e.getMessage(),e);
		}
	}

	/**
	 * 计算签名值
	 * @param sm2
	 * @param md
	 * @return
	 * @throws IOException
	 */
	private byte[]  calculateSignature(SM2 sm2,byte[] md) throws IOException {
		
		SM2Result sm2Result = new SM2Result();
		sm2.sm2Sign(md, privateKey.getD(), sm2Result);

		// r and s are converted with BigInteger.toByteArray, which gives two's-complement bytes
		// and may carry a leading zero byte.
		cn.valnetia.easypki.asn1.sm2.application.SM2Signature signatureObject = new cn.valnetia.easypki.asn1.sm2.application.SM2Signature(sm2Result.r.toByteArray(), sm2Result.s.toByteArray());

		return signatureObject.getEncoded();
	}

}
