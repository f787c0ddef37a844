/*
 * Wraps a Bouncy Castle lightweight HMac so that callers choose the underlying hash by an OID
 * string. getInstance maps the OID to a digest and builds the HMac. init must then be called with
 * a key before update and doFinal, because the HMac holds no key until then. doFinal returns a new
 * array sized by the MAC length and then resets the engine, so the next message can be fed under
 * the same key without calling init again.
 */
package cn.valnetia.easypki.security;

import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.Security;

import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.digests.MD5Digest;
import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.digests.SHA384Digest;
import org.bouncycastle.crypto.digests.SHA512Digest;
import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.crypto.macs.HMac;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * 消息认证码
 */
public class EPHMac {
	
	private HMac hMac;
	
	private EPHMac(HMac hMac){
		this.hMac = hMac;
	}
	
	/**
	 * Unknown OIDs raise NoSuchAlgorithmException rather than falling back to a default. A null
	 * identifier is rejected before the switch.
	 */
	public static EPHMac getInstance(String algorithmIdentifier) throws NoSuchAlgorithmException{
		if(algorithmIdentifier == null){
			throw new NullPointerException();
		}
		
		// Adds the BC provider to the process-wide list only when it is missing, so repeated calls
		// do not register it twice.
		Provider provider = Security.getProvider("BC");
		if (provider == null) {
			Security.addProvider(new BouncyCastleProvider());
		}
		
		HMac hMac;
		
		switch(algorithmIdentifier){
		case "1.2.840.113549.2.7":// SHA1
			hMac = new HMac(new SHA1Digest());
			break;
		case "1.2.156.10197.1.401.2": // SM3
			hMac = new HMac(new SM3Digest());
			break;
		case "1.2.840.113549.2.9": // SHA256
			hMac = new HMac(new SHA256Digest());
			break;
		case "1.2.840.113549.2.10": // SHA384
			hMac = new HMac(new SHA384Digest());
			break;
		case "1.2.840.113549.2.11": // SHA512
			hMac = new HMac(new SHA512Digest());
			break;
		case "1.3.6.1.5.5.8.1.1": // MD5
			hMac = new HMac(new MD5Digest());
			break;
		default:
			throw new NoSuchAlgorithmException("algorithm " + algorithmIdentifier + " not supported");
		}
		
		return new EPHMac(hMac);
	}
	
	public void init(byte[] key){
		KeyParameter keyParameter = new KeyParameter(key);
		hMac.init(keyParameter);
	}
	
	public void init(CipherParameters cipherParameters){
		hMac.init(cipherParameters);
	}
	
	public void reset(){
		hMac.reset();
	}
	
	public void update(byte data){
		hMac.update(data);
	}
	
	public void update(byte[] data){
		hMac.update(data, 0, data.length);
	}
	
	public void update(byte[] data, int offset, int length){
		hMac.update(data, offset, length);
	}
	
	/**
	 * Example: in the SHA256 branch getMacSize is 32, so a 32-byte array is filled from offset 0.
	 */
	public byte[] doFinal(){
		byte[] out = new byte[hMac.getMacSize()];
		hMac.doFinal(out, 0);
		
		//调用doFinal()后直接reset()
		hMac.reset();
		return out;
	}
	
}
