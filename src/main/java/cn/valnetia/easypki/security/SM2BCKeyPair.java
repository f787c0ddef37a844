/*
 * Holds an SM2 key pair as Bouncy Castle JCA key objects. The first constructor converts
 * lightweight key parameters from a generator into BCECPublicKey and BCECPrivateKey. It tags both
 * with the algorithm string "1.2.156.10197.1.301" and the curve spec from
 * ECDomainParametersHelper. The second constructor stores keys the caller already holds.
 */
package cn.valnetia.easypki.security;

import cn.valnetia.easypki.security.ec.ECDomainParametersHelper;

import java.io.IOException;

import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.jcajce.provider.asymmetric.ec.BCECPrivateKey;
import org.bouncycastle.jcajce.provider.asymmetric.ec.BCECPublicKey;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * BC格式SM2密钥对
 * 包括一个公钥{@link #ecPublicKey}和一个私钥{@link #ecPrivateKey}<br/>
 *  <ul>
 *  <li>公钥：ECPublicKey</li>
 *  <li>私钥：ECPrivateKey</li>
 *  </ul>
 */
public class SM2BCKeyPair {
	/** 公钥*/
	private BCECPublicKey ecPublicKey;
	/** 私钥*/
	private BCECPrivateKey ecPrivateKey;

	public SM2BCKeyPair(AsymmetricCipherKeyPair cipherKeyPair) throws IOException{

		// The casts expect a pair from an EC generator such as SM2BCKeyPairGenerator; other
		// parameter types throw ClassCastException.
		ECPublicKeyParameters pubKeyParam = (ECPublicKeyParameters) cipherKeyPair.getPublic();
		ECPrivateKeyParameters priKeyParam = (ECPrivateKeyParameters) cipherKeyPair.getPrivate();

		ecPublicKey = new BCECPublicKey("1.2.156.10197.1.301", pubKeyParam, ECDomainParametersHelper.getECParameterSpec(), BouncyCastleProvider.CONFIGURATION);
		// The public key is built first because the private key constructor takes it as an
		// argument.
		ecPrivateKey = new BCECPrivateKey("1.2.156.10197.1.301", priKeyParam, ecPublicKey, ECDomainParametersHelper.getECParameterSpec(), BouncyCastleProvider.CONFIGURATION);
	}
	
	public SM2BCKeyPair(BCECPublicKey publicKey, BCECPrivateKey privateKey)throws IOException{
		ecPublicKey = publicKey;
		ecPrivateKey = privateKey;
	}
	
	public BCECPublicKey getBCECPublicKey(){
		return ecPublicKey;
	}
	
	public BCECPrivateKey getBCECPrivateKey(){
		return ecPrivateKey;
	}
}
