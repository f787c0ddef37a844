/*
 * Produces and checks RSA PKCS#7/CMS SignedData signed with SHA-1, keeping the signer certificate,
 * private key, content and certificate chain as mutable fields shared by all methods. A caller
 * sets the key with initSign, the certificate with addSigner, optional extra certificates, and the
 * content with update, then calls sign or a pkcs7Sign variant. sign streams through the Bouncy
 * Castle generator, while the other signing paths build the SignerInfo and SignedData structures
 * by hand and wrap them with buildCMSSignedData. verify parses Base64 input, recomputes the
 * message digest when signed attributes are present, and checks each signer's RSA signature. It
 * also overwrites signCert and, in attached mode, the stored content, which getSignerCert and
 * getPrimaryContent then return.
 */
package cn.valnetia.easypki.pkcs7;

import cn.valnetia.easypki.cms.SignerInformation;
import cn.valnetia.easypki.util.CertificateConverter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.crypto.Cipher;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1OutputStream;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.BEROctetString;
import org.bouncycastle.asn1.BERSet;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.asn1.cms.CMSObjectIdentifiers;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.IssuerAndSerialNumber;
import org.bouncycastle.asn1.cms.SignedData;
import org.bouncycastle.asn1.cms.SignerIdentifier;
import org.bouncycastle.asn1.cms.SignerInfo;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cert.jcajce.JcaX509CertificateHolder;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.CMSProcessable;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSSignedDataStreamGenerator;
import org.bouncycastle.cms.CMSTypedData;
import org.bouncycastle.cms.SignerInformationStore;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.bouncycastle.util.Store;
import org.bouncycastle.util.encoders.Base64;

/**
 * 基于RSA证书的PKCS7签名与验签
 */
public class RSAP7Signature {

	/**
	 * Signer whose issuer and serial identify the SignerInfo; verify replaces it with the
	 * certificate matched for each signer.
	 */
	private X509Certificate signCert;
	private PrivateKey privateKey;
	/**
	 * Content to sign or, for detached verification, to check; attached verification overwrites it
	 * with the content extracted from the message.
	 */
	private byte[] tobeSignedData;
	/**
	 * Certificates embedded in the output: addSigner appends the signer and addCertificates
	 * appends others. Nothing removes entries or drops duplicates, so a signer also present in the
	 * added list is embedded twice.
	 */
	private List<X509Certificate> certChain = new ArrayList<X509Certificate>();
	
	public void initSign(PrivateKey privateKey) {
		this.privateKey = privateKey;
	}

	/**
	 * A null argument is ignored. Each call replaces the signer, but earlier signers stay in
	 * certChain.
	 */
	public void addSigner(X509Certificate signCert) throws CertificateException {
		if(signCert != null){
			this.signCert = signCert;
			// Only RSA public keys are accepted; any other key throws CertificateException before
			// the certificate reaches the chain.
			if(!"RSA".equals(signCert.getPublicKey().getAlgorithm())) {
				throw new CertificateException("仅支持RSA算法公钥证书！");
			}
			certChain.add(this.signCert);
		}
	}
	
	public void addCertificates(List<X509Certificate> certList){
		if(null != certList){
			certChain.addAll(certList);
		}
	}
	
	/**
	 * Keeps the caller's array itself and replaces any earlier data rather than appending, so
	 * later changes to that array change what gets signed.
	 */
	public void update(byte[] data){
		tobeSignedData = data;
	}
	
	/**
	 * Attached mode, so the content is encapsulated in the output.
	 */
	public byte[] sign() throws EPSignatureException {
		return sign(true);
	}
	
	public byte[] sign(boolean attach) throws EPSignatureException {
		// Both the certificate and the key must be set first; otherwise a NullPointerException is
		// raised, not EPSignatureException.
		if (this.signCert != null && this.privateKey != null ) {
			byte[] signedData = null;
	        // 获得签名器和证书链
	        ByteArrayOutputStream bOut = new ByteArrayOutputStream();
	        try {
	        	CMSSignedDataStreamGenerator sdGen = new CMSSignedDataStreamGenerator();
	        	// Every certificate in certChain, the signer included, is embedded in the output.
	        	Store certificates = new JcaCertStore(certChain);
	            sdGen.addCertificates(certificates);
	            
	            String signatureAlgorithm = "SHA1withRSA";
	            ContentSigner signer = new JcaContentSignerBuilder(signatureAlgorithm).build(privateKey);	
	            // The digest provider is fixed to the name BC, so the Bouncy Castle provider must
	            // be registered, or the build fails and is reported as EPSignatureException.
	            sdGen.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(new JcaDigestCalculatorProviderBuilder().setProvider("BC").build()).build(signer, this.signCert));
	            // 明文写入签名数据中
	            OutputStream sigOut = sdGen.open(bOut, attach);
	            // With attach true these bytes are encapsulated; with false they only feed the
	            // digest and the output is detached.
	            sigOut.write(tobeSignedData);
	            sigOut.flush();
	            // Closing the generator's stream writes the signer infos, so bOut is read only
	            // after close.
	            sigOut.close();
	            signedData = bOut.toByteArray();
	            return signedData;
	        } catch (Exception e) {
	        	throw new EPSignatureException("sign pkcs7 failed. cause: "+e.getMessage(),e);
	        }
		} else {
			throw new NullPointerException("signer cert or private key is null");
		}
	}
	
	/**
	 * Attached signing through buildSignerInfo, which signs with a JCA Signature and privateKey
	 * directly rather than through the generator; the result carries the content and certChain.
	 */
	public CMSSignedData pkcs7Sign() throws SignatureException, CertificateEncodingException {
		SignerInfo signerInfo = buildSignerInfo();
		return buildCMSSignedData(signerInfo,true);
	}

	/**
	 * Same bytes as sign(attach), parsed into CMSSignedData; parse errors become
	 * EPSignatureException.
	 */
	public CMSSignedData pkcs7Sign(boolean attach) throws EPSignatureException {
		try {
			return new CMSSignedData(sign(attach));
		} catch (CMSException e) {
			throw new EPSignatureException(e.getMessage(), e);
		}
	}

	/**
	 * An external ContentSigner produces the signature. The SignerInfo always declares a SHA-1
	 * digest and sha1WithRSAEncryption, so contentSigner must sign with SHA1withRSA for the result
	 * to verify.
	 */
	public CMSSignedData pkcs7Sign(ContentSigner contentSigner,boolean attach) throws SignatureException, CertificateEncodingException {
		SignerInfo signerInfo = null;
		OutputStream outputStream = null;
		ASN1OutputStream derOutputStream = null;
		
		try {
			// SignerInfo sid
			SignerIdentifier sid = new SignerIdentifier(
					new IssuerAndSerialNumber(new JcaX509CertificateHolder(signCert)
							.toASN1Structure()));
			// 摘要生成算法 (SHA1)
			AlgorithmIdentifier digAlgorithm = new AlgorithmIdentifier(
					new ASN1ObjectIdentifier("1.3.14.3.2.26"),
					DERNull.INSTANCE);
			// SignerInfo authenticatedAttributes
			ASN1Set authenticatedAttributes = new DERSet(
					AuthenticatedAttributesBuilder.buildAuthenticatedAttributes(tobeSignedData, digAlgorithm));
			// SignerInfo digEncryptionAlgorithm
			AlgorithmIdentifier digEncryptionAlgorithm = new AlgorithmIdentifier(
                    PKCSObjectIdentifiers.sha1WithRSAEncryption,DERNull.INSTANCE);
			
			// The signature covers the encoded signed-attribute set, not the raw content; the
			// content is bound through the message digest inside that set.
			outputStream = contentSigner.getOutputStream();
			derOutputStream = ASN1OutputStream.create(outputStream);
			derOutputStream.writeObject(authenticatedAttributes);
			// SignerInfo encryptedDigest
			byte[] signature = contentSigner.getSignature();
			ASN1OctetString encryptedDigest = new DEROctetString(signature);
			ASN1Set unauthenticatedAttributes = null;
			// sign with contentSigner
			signerInfo = new SignerInfo(sid,
					digAlgorithm,
					authenticatedAttributes, 
					digEncryptionAlgorithm,
					encryptedDigest, 
					unauthenticatedAttributes);
			
		} catch (Exception e){
			// Any failure, including an unset signCert, surfaces as SignatureException with the
			// cause attached.
			throw new SignatureException("failed to build signer info",e);
		} finally{
			try {
				if(outputStream != null){
					outputStream.close();
				}
				if(derOutputStream != null){
					derOutputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		// Reached only when no exception was thrown above, so signerInfo is non-null here.
		return buildCMSSignedData(signerInfo,attach);
	}
	
	public CMSSignedData buildCMSSignedData(SignerInfo signerInfo) throws SignatureException, CertificateEncodingException {
		return buildCMSSignedData(signerInfo, true);
	}
	
	/**
	 * Detached output passes null content, which leaves the encapsulated content absent; certChain
	 * is always the certificate list.
	 */
	public CMSSignedData buildCMSSignedData(SignerInfo signerInfo,boolean attach) throws SignatureException, CertificateEncodingException{
		return buildCMSSignedData(attach ? tobeSignedData : null ,signerInfo, certChain);
	}
	/**
	 * 根据原文以及签名值生成标准的PKCS7文件
	 * @param data 原文
	 * @param signerInfo 签名值
	 * @param certList 证书链
	 * @return
	 * @throws SignatureException
	 * @throws CertificateEncodingException
	 */
	public CMSSignedData buildCMSSignedData(byte[] data,SignerInfo signerInfo, List<X509Certificate> certList)
			throws SignatureException, CertificateEncodingException {
		CMSSignedData cmsSignedData = null;
		
		// 数字摘要算法集
		ASN1EncodableVector digestAlgos = new ASN1EncodableVector();
		// 签名者集
		ASN1EncodableVector signerInfos = new ASN1EncodableVector();
		
		// ContentInfo octs
		ASN1OctetString octs = null == data ? null : new BEROctetString(data);
		// EncapsulatedContentInfo contentType
		ContentInfo encInfo = new ContentInfo(
				CMSObjectIdentifiers.data, octs);

		// DigestAlgorithmIdentifiers item
		digestAlgos.add(signerInfo.getDigestAlgorithm());

		// SignerInfos item
		signerInfos.add(signerInfo);
		
		// certificates
		ASN1Set certificates = null;
		ASN1Set certCRLs = null;
		// An empty list omits the certificates field entirely; a null list throws
		// NullPointerException here.
		if(certList.size() != 0){
			ASN1EncodableVector v = new ASN1EncodableVector();
			try {
				for (Iterator it = certList.iterator(); it.hasNext();) {
					// Each certificate is reparsed from its DER encoding, so the set holds ASN.1
					// structures.
					v.add(ASN1Sequence.fromByteArray(((X509Certificate) it.next()).getEncoded()));
				}
				certificates = new BERSet(v);
			} catch (IOException e) {
				// A parse failure is only printed; certificates stays null and the output is
				// produced without any certificates.
				e.printStackTrace();
			}
		}
		
		// The PKCS#7 other elements
		SignedData sd = new SignedData(new DERSet(digestAlgos), // DigestAlgorithmIdentifiers
				encInfo,             // EncapsulatedContentInfo
				certificates, // certificates
				certCRLs,    // CRLs
				new DERSet(signerInfos) // SignerInfos
		);

		// SignedData contentType
		// PKCS#7 contentInfo
		ContentInfo contentInfo = new ContentInfo(
				CMSObjectIdentifiers.signedData, sd);

		try {
			// The same data is passed as signed content so CMSSignedData can expose it; for
			// detached output it is null.
			CMSTypedData content = new CMSProcessableByteArray(data);
			cmsSignedData = new CMSSignedData(content, contentInfo);
			return cmsSignedData;
		} catch (CMSException e) {
			throw new SignatureException("pkcs7 sign failed", e);
		}
	}
	
	/**
	 * Builds one SignerInfo with SHA-1 signed attributes computed from tobeSignedData, then signs
	 * their encoding with privateKey through the JCA.
	 */
	private SignerInfo buildSignerInfo() throws SignatureException{
		SignerInfo signerInfo = null;
		
		try {
			// sid
			SignerIdentifier sid = new SignerIdentifier(
					new IssuerAndSerialNumber(new JcaX509CertificateHolder(signCert).toASN1Structure()));
			// digAlgorithm (SHA1)
			AlgorithmIdentifier digAlgorithm = new AlgorithmIdentifier(
					new ASN1ObjectIdentifier("1.3.14.3.2.26"),
					DERNull.INSTANCE);
			// authenticatedAttributes
			ASN1Set authenticatedAttributes = new DERSet(
					AuthenticatedAttributesBuilder.buildAuthenticatedAttributes(tobeSignedData,digAlgorithm));
			// digEncryptionAlgorithm
			AlgorithmIdentifier digEncryptionAlgorithm = new AlgorithmIdentifier(
					PKCSObjectIdentifiers.sha1WithRSAEncryption,
					DERNull.INSTANCE);
			// signature
			byte[] signature = null;
			Signature sig = Signature.getInstance("SHA1WITHRSA");
			sig.initSign(this.privateKey);
			// The DER encoding of the SET is signed, matching what a CMS verifier recomputes over.
			sig.update(authenticatedAttributes.getEncoded());
			signature = sig.sign();
			// encryptedDigest
			ASN1OctetString encryptedDigest = new DEROctetString(signature);
			// unauthenticatedAttributes
			ASN1Set unauthenticatedAttributes = null;
			signerInfo = new SignerInfo(sid, digAlgorithm, authenticatedAttributes,
					digEncryptionAlgorithm, encryptedDigest, unauthenticatedAttributes);
		} catch (Exception e){
			throw new SignatureException("failed to build signer info",e);
		}
		
		return signerInfo;
	}
	
	/**
	 * Attached verification: the content is taken from the message itself.
	 */
	public boolean verify(String pkcs7Data) throws SignatureException {
		return verify(pkcs7Data, true);
	}
	/**
	 * Returns true only when the message has at least one signer and each one passes. A digest
	 * mismatch returns false at once, while parse or lookup failures and unsupported algorithms
	 * throw SignatureException.
	 */
	public boolean verify(String pkcs7Data,boolean attach) throws SignatureException {
		boolean verResult;

		ByteArrayOutputStream byteStream = null;
		try {
			byteStream = new ByteArrayOutputStream();
			// Detached verification needs the content supplied through update beforehand.
			if(!attach && tobeSignedData == null){
				throw new SignatureException("非Attach模式下,必须先update待验证数据");
			}
			
			// This first parse only reads the content type; the input is decoded and parsed again
			// below.
			CMSSignedData sd = new CMSSignedData(Base64.decode(pkcs7Data));
			
			//验证PKCS#7的ContentType
			String contentTypeOID = sd.getSignedContentTypeOID();
			CMSSignedData signedData = null;
			CMSProcessable signedContent = null;
			if(contentTypeOID.equals(CMSObjectIdentifiers.data.getId())){
				// In detached mode the stored content is attached to the parsed message so digests
				// are recomputed over it.
				signedData = attach ? new CMSSignedData(Base64.decode(pkcs7Data)) : new CMSSignedData(new CMSProcessableByteArray(PKCSObjectIdentifiers.data, tobeSignedData), Base64.decode(pkcs7Data));
				
				signedContent = signedData.getSignedContent();
				if(attach){
					if(signedContent == null){
						throw new IOException("PKCS7签名中没有包含签名数据");
					}
					signedContent.write(byteStream);
					// Attached mode replaces any earlier update data with the message content,
					// which getPrimaryContent later returns.
					tobeSignedData=byteStream.toByteArray();
				}
			}else{
				// Any content type other than id-data is rejected.
				throw new EPSignatureException("不支持SM2 Q7签名验证！");
			}

			//获得证书库
			Store certStore = signedData.getCertificates();

			//获得签名集合
			SignerInformationStore signers = signedData.getSignerInfos();
			@SuppressWarnings({ "unchecked", "rawtypes" })
			Collection c = signers.getSigners();
			Iterator it = c.iterator();
			
			int verified = 0;
			
			//循环所有签名对象
			while (it.hasNext()) {
				// Each Bouncy Castle signer is wrapped together with the content to check.
				SignerInformation signer = SignerInformation.getInstance((org.bouncycastle.cms.SignerInformation)it.next(),signedContent);

				//根据签名的ID信息获得证书
				Collection certCollection = certStore.getMatches(signer.getSID());
				Iterator certIt = certCollection.iterator();
				// Only the first certificate matching the signer identifier is used. If none
				// matches, next throws, and the call fails with SignatureException instead of
				// returning false.
				X509CertificateHolder cert = (X509CertificateHolder)certIt.next();
				if(contentTypeOID.equals(CMSObjectIdentifiers.data.getId())){
					// Overwritten on each signer, so after the loop signCert holds the last
					// signer's certificate.
					signCert = CertificateConverter.fromBinary(cert.getEncoded());
					
					byte[] signature = signer.getSignature();
					AttributeTable signedAttributes = signer.getSignedAttributes();
					byte[] signedAttributesContent = null;
					if(signedAttributes != null){
						// In this case the RSA signature covers the encoded signed attributes, not
						// the content.
						signedAttributesContent = signer.getEncodedSignedAttributes();
						//校验MessageDigest
						Attribute messageDigestAttr = signedAttributes.get(PKCSObjectIdentifiers.pkcs_9_at_messageDigest);
						// Expects the messageDigest attribute to exist with an octet string as its
						// first value; otherwise the resulting exception becomes
						// SignatureException.
						DEROctetString messageDigestOct = (DEROctetString) messageDigestAttr.getAttrValues().getObjectAt(0);
						byte[] messageDigest = messageDigestOct.getOctets();
						byte[] calculatedMessageDigest = null;
						
						String digestHashAlgorithm = signer.getDigestAlgorithmID().getAlgorithm().getId();
						// 仅支持 SHA1 与 SHA256 摘要
						if("1.3.14.3.2.26".equals(digestHashAlgorithm) || "2.16.840.1.101.3.4.2.1".equals(digestHashAlgorithm)){
							// The digest is recomputed over the content object, which must be a
							// byte array for this cast.
							calculatedMessageDigest = AuthenticatedAttributesBuilder.makeDigest((byte[]) signedContent.getContent(), signer.getDigestAlgorithmID().getAlgorithm().getId());
						}else{
							throw new SignatureException("unsupported digest algorithm:" + signer.getDigestAlgorithmID().getAlgorithm().getId() + " in RSA P7");
						}
						
						// A mismatch ends verification with false without checking the remaining
						// signers.
						if(!Arrays.equals(messageDigest, calculatedMessageDigest)){
							return false;
						}
					}else{
						// Without signed attributes, the signature covers the raw content
						// directly.
						signedAttributesContent = tobeSignedData;
					}
					
					// The digest OID picks the JCA signature name; for example, 1.3.14.3.2.26 maps
					// to SHA1withRSA.
					String algorithm = getRSASignatureAlgorithm(signer.getDigestAlgOID());
					
					if(innerSignatureVerify(signature, signedAttributesContent, signCert, algorithm)){
						verified++;
					}
				}
			}
			// Example: three signers with two verified gives 2 != 3 and false; no signers also
			// gives false, even though verified equals 0.
			verResult = !c.isEmpty() && verified == c.size();
		} catch (Exception e) {
			// Every failure, including the SignatureException and EPSignatureException thrown
			// above, is wrapped again here.
			throw new SignatureException("验证PKCS7签名异常. cause: "+e.getMessage(),e);
		} finally {
			try {
				if(byteStream != null){
					byteStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return verResult;
	}

	/**
	 * Unknown OIDs are passed through unchanged as the algorithm name.
	 */
	private String getRSASignatureAlgorithm(String digestAlgorithm) {
		String algorithm = null;
		
		if("2.16.840.1.101.3.4.2.1".equals(digestAlgorithm)){
			algorithm = "SHA256withRSA";
		}else if("1.3.14.3.2.26".equals(digestAlgorithm)){
			algorithm = "SHA1withRSA";
		}else{
			algorithm = digestAlgorithm;
		}
		
		return algorithm;
	}

	/**
	 * A well-formed but wrong signature returns false; exceptions are reported as
	 * EPSignatureException without the original cause.
	 */
	private boolean innerSignatureVerify(byte[] rsaSignature,
			byte[] data,
			X509Certificate x509Certificate,
			String signatureAlgorithm) throws EPSignatureException {
		boolean result = false;
		try {
			Signature signature = Signature.getInstance(signatureAlgorithm);
			signature.initVerify(x509Certificate);
			signature.update(data);
			result = signature.verify(rsaSignature);
		} catch (Exception e) {
			throw new EPSignatureException("Inner RSA Signature verify failed. cause:"+e.getMessage());
		}
		return result;
	}

	/**
	 * Recovers the padded block with the certificate's public key and compares the digest inside
	 * it against one computed over data.
	 */
	private boolean innerRSAVerify(byte[] rsaSignature, byte[] data, X509Certificate x509Certificate) throws EPSignatureException {
		try {
			byte[] rawDigest = null;
			byte[] derivedDigest = null;
			
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.DECRYPT_MODE, x509Certificate);
			byte[] signature = cipher.doFinal(rsaSignature);
			
	        // The length of the recovered block chooses the format: 16 or 20 bytes are a bare
	        // digest, 35 or 51 bytes are a DER sequence holding algorithm and digest, and any
	        // other length throws.
	        switch (signature.length)
	        {
		        case 16:
		        	// No Digest Algorithm
		        	rawDigest = AuthenticatedAttributesBuilder.makeDigest(data,"MD5");
		        	derivedDigest = signature; // 无摘要算法包装
		        	break;
		        case 20:
		        	// No Digest Algorithm
		        	rawDigest = AuthenticatedAttributesBuilder.makeDigest(data,"SHA1");
		        	derivedDigest = signature; // 无摘要算法包装
		        	break;
		        case 35:
		        case 51:
		        	// Includes Digest Algorithm
		    		ASN1Sequence signatureSequence = ASN1Sequence.getInstance(signature);
		            ASN1Sequence digestAlgoSeq = (ASN1Sequence)signatureSequence.getObjectAt(0);
		            DEROctetString digestOctectValue = (DEROctetString)signatureSequence.getObjectAt(1);
		            derivedDigest = digestOctectValue.getOctets(); // 有摘要算法包装
		            
		            // The digest algorithm is read from the signature itself, so data is hashed
		            // with whatever algorithm the signer named.
		            ASN1ObjectIdentifier digestAlgoIdentifier = (ASN1ObjectIdentifier)digestAlgoSeq.getObjectAt(0);
		            rawDigest = AuthenticatedAttributesBuilder.makeDigest(data,digestAlgoIdentifier.getId()); // 原文Digest
		    		break;
		    	default:
		            throw new Exception("signature with length " + signature.length + " is not supported.");
		    }
	        
			// Arrays.equals also returns false when the two digests differ in length.
			return Arrays.equals(rawDigest, derivedDigest);
		} catch (Exception e) {
			throw new EPSignatureException("Inner RSA verify failed. cause:"+e.getMessage(),e);
		}
	}

	/**
	 * After verify, this is the certificate of the last signer processed.
	 */
	public X509Certificate getSignerCert() {
		return signCert;
	}
	
	public byte[] getPrimaryContent() {
		return tobeSignedData;
	}

}
