/*
 * Generates SM2 key pairs on the curve supplied by ECDomainParametersHelper.
 * generateAsymmetricCipherKeyPair returns the lightweight Bouncy Castle pair, and generateKeyPair
 * wraps that pair in SM2BCKeyPair for JCA use.
 */
package cn.valnetia.easypki.security;

import cn.valnetia.easypki.security.ec.ECDomainParametersHelper;

import java.io.IOException;
import java.security.SecureRandom;

import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.generators.ECKeyPairGenerator;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECKeyGenerationParameters;

/**
 * SM2密钥对生成器
 */
public class SM2BCKeyPairGenerator {
	
	/**
	 * 基于SM2曲线参数生成密钥对
	 * @return 密钥对
	 */
	public static AsymmetricCipherKeyPair generateAsymmetricCipherKeyPair(){

		ECDomainParameters ecDomainParameters = ECDomainParametersHelper.getECDomainParameters();
		
		// A new SecureRandom is made on each call to draw the private scalar; init must receive
		// these parameters before generateKeyPair is called.
		ECKeyGenerationParameters keyGenParam = new ECKeyGenerationParameters(ecDomainParameters, new SecureRandom());
		ECKeyPairGenerator keyPairGenerator = new ECKeyPairGenerator();	
		
		keyPairGenerator.init(keyGenParam);
		
		return keyPairGenerator.generateKeyPair();
		
	}
	
	public static SM2BCKeyPair generateKeyPair() throws IOException{
		AsymmetricCipherKeyPair cipherKeyPair = generateAsymmetricCipherKeyPair();
		return new SM2BCKeyPair(cipherKeyPair);
	}

}
