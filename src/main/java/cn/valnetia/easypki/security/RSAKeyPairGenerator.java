/*
 * Generates an RSA key pair of the requested bit size through the default JCA provider, seeded by
 * a new SecureRandom; if RSA is unavailable, the exception is printed and null is returned.
 */
package cn.valnetia.easypki.security;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

/**
 * RSA密钥生成器
 */
public class RSAKeyPairGenerator {
	
	public static KeyPair generateRSAKeyPair(int keySize){
		KeyPairGenerator keyPairGenerator = null;
		
		KeyPair keyPair = null;
		
		try {
			keyPairGenerator = KeyPairGenerator.getInstance("RSA");
			keyPairGenerator.initialize(keySize,new SecureRandom());
			keyPair = keyPairGenerator.genKeyPair();
			
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return keyPair;
	}
}
