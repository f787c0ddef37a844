/*
 * Builds PKCS#10 certification requests. Each builder puts a subject name, a public key and an
 * optional extensionRequest attribute into a CertificationRequestInfo, signs its encoding, and
 * wraps the info, a signature algorithm identifier and the signature bit string into a
 * CertificationRequest. A key whose algorithm name is RSA keeps its own SubjectPublicKeyInfo and
 * is signed as SHA256withRSA, or by the given ContentSigner. Any other key is treated as an EC
 * point, rewrapped as SM2BCPublicKey under the SM2 public key identifier, and labelled SM3withSM2.
 * The PKCS10CertificationRequest builders only delegate to the CertificationRequest builders, and
 * signing failures are rethrown as unchecked SecurityException.
 */
package cn.valnetia.easypki.pkcs10;

import cn.valnetia.easypki.provider.asymmetric.sm2.SM2BCPublicKey;
import cn.valnetia.easypki.provider.identifier.EPAlgorithmIdentifier;
import cn.valnetia.easypki.security.SM2Signature;

import java.io.OutputStream;
import java.security.InvalidKeyException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.util.List;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.pkcs.Attribute;
import org.bouncycastle.asn1.pkcs.CertificationRequest;
import org.bouncycastle.asn1.pkcs.CertificationRequestInfo;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.jcajce.provider.asymmetric.ec.BCECPublicKey;
import org.bouncycastle.jce.interfaces.ECPrivateKey;
import org.bouncycastle.jce.interfaces.ECPublicKey;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;

public class PKCS10CertificateRequestBuilder {

    /**
     * 构造证书请求包CertificationRequestInfo,该部分需要用户私钥签名
     */
    public static CertificationRequestInfo buildCertificationRequestInfo(
            X500Name x500Name, BCECPublicKey publicKey) {
        CertificationRequestInfo requestInfo = null;
        SubjectPublicKeyInfo publicKeyInfo = null;
        // Only the point Q of the caller's key is kept; the encoded key in the request comes from
        // SM2BCPublicKey, not from the BCECPublicKey's own encoding.
        SM2BCPublicKey recoverPublicKey = new SM2BCPublicKey(publicKey.getQ());
        publicKeyInfo = new SubjectPublicKeyInfo(EPAlgorithmIdentifier.SM2_PUBLIC_KEY_ALGORITHM
                ,recoverPublicKey.getEncoded());
        // Attributes are passed as null, so a request built here carries no extensionRequest.
        requestInfo = new CertificationRequestInfo(x500Name
                ,publicKeyInfo,null);
        return requestInfo;
    }

    /**
     * 创建PKCS10Request数据
     */
    public static PKCS10CertificationRequest buildPKCS10CertificationRequest(
            X500Name x500Name, BCECPublicKey publicKey, ECPrivateKey privateKey)
            throws SignatureException, InvalidKeyException {
        // The same publicKey is used to build the info and, below, to set up the SM2 signer.
        CertificationRequestInfo requestInfo = buildCertificationRequestInfo(
                x500Name, publicKey);
        return new PKCS10CertificationRequest(
                buildCertificationRequest(requestInfo, publicKey, privateKey));
    }

    /**
     * 返回证书请求包CertificationRequest
     */
    public static CertificationRequest buildCertificationRequest(
            CertificationRequestInfo requestInfo, ECPublicKey publicKey,
            ECPrivateKey privateKey) throws InvalidKeyException,
            SignatureException {
        CertificationRequest certificationRequest = null;
        try {
            // SM2Signature is initialised with both the private key and a public key rebuilt from
            // Q, so the public key must belong to privateKey for the signature to verify.
            SM2BCPublicKey recoverPublicKey = new SM2BCPublicKey(
                    publicKey.getQ());
            SM2Signature signature = new SM2Signature();
            signature.initSign(privateKey, recoverPublicKey);
            // The signature covers the encoded requestInfo bytes, which a verifier recomputes from
            // the request's first field.
            signature.update(requestInfo.getEncoded());
            byte[] signatureValue = signature.sign();
            certificationRequest = new CertificationRequest(requestInfo,
                    EPAlgorithmIdentifier.SM3_WITH_SM2_ENCRYPTION_ALGORITHM,
                    new DERBitString(signatureValue));
        } catch (Exception e) {
            // Every exception in the try block is printed and turned into an unchecked
            // SecurityException, so the declared InvalidKeyException and SignatureException do not
            // reach callers from this body.
            e.printStackTrace();
            throw new SecurityException(
                    "failed to build certification request. " + e.getMessage());
        }
        return certificationRequest;
    }

    public static CertificationRequest buildCertificationRequest(
            X500Name x500Name, PublicKey publicKey,
            PrivateKey privateKey) throws InvalidKeyException, SignatureException {
        // With a null extension list, buildExtension yields null attributes. Because privateKey is
        // typed PrivateKey, this call resolves to the PrivateKey overload, not the ContentSigner
        // one.
        return buildCertificationRequest(x500Name, null, publicKey, privateKey);
    }

    /**
     * 返回证书请求包CertificationRequest
     */
    public static CertificationRequest buildCertificationRequest(
            X500Name x500Name, List<Extension> extensionRequest,
            PublicKey publicKey, ContentSigner contentSigner) {
        CertificationRequest certificationRequest = null;
        // A null or empty list gives null attributes, so the request then has no extensionRequest.
        ASN1Set attributes = buildExtension(extensionRequest);
        OutputStream sOut = null;
        try {
            // The algorithm name is matched to RSA without regard to case. Any other key takes the
            // SM2 branch, where a key that is neither SM2BCPublicKey nor BCECPublicKey fails the
            // cast and ends as SecurityException.
            if ("RSA".equalsIgnoreCase(publicKey.getAlgorithm())) {
                // RSA签名验签
                SubjectPublicKeyInfo publicKeyInfo = SubjectPublicKeyInfo
                        .getInstance(publicKey.getEncoded());

                CertificationRequestInfo requestInfo = new CertificationRequestInfo(
                        x500Name, publicKeyInfo, attributes);
                // A ContentSigner signs whatever is written to its stream, so the encoded info
                // must be written before getSignature is called.
                sOut = contentSigner.getOutputStream();
                sOut.write(requestInfo.getEncoded());
                byte[] signatureValue = contentSigner.getSignature();
                // The declared signature algorithm is the one contentSigner signs with.
                certificationRequest = new CertificationRequest(requestInfo,
                        contentSigner.getAlgorithmIdentifier(),
                        new DERBitString(signatureValue));
            } else {
                SM2BCPublicKey recoverPublicKey = null;
                // An SM2BCPublicKey is used as is; other keys are cast to BCECPublicKey and only
                // their point Q is reused.
                if(publicKey instanceof SM2BCPublicKey){
                    recoverPublicKey = (SM2BCPublicKey)publicKey;
                }else{
                    recoverPublicKey = new SM2BCPublicKey((( BCECPublicKey) publicKey).getQ());
                }
                SubjectPublicKeyInfo publicKeyInfo = new SubjectPublicKeyInfo(
                        EPAlgorithmIdentifier.SM2_PUBLIC_KEY_ALGORITHM, recoverPublicKey.getEncoded());
                CertificationRequestInfo requestInfo = new CertificationRequestInfo(
                        x500Name, publicKeyInfo, attributes);
                sOut = contentSigner.getOutputStream();
                sOut.write(requestInfo.getEncoded());
                byte[] signatureValue = contentSigner.getSignature();
                // The identifier here is fixed to SM3withSM2 and is not read from contentSigner,
                // so the signer must produce an SM3withSM2 signature for the request to verify.
                certificationRequest = new CertificationRequest(requestInfo,
                        EPAlgorithmIdentifier.SM3_WITH_SM2_ENCRYPTION_ALGORITHM,
                        new DERBitString(signatureValue));
            }
        } catch (Exception e) {
            // Only the cause's message is kept; the original exception is not attached as the
            // cause.
            throw new SecurityException("failed to build certification request. " + e.getMessage());
        }
        return certificationRequest;
    }

    /**
     * Returns null for a null or empty list. Otherwise the result is a set with a single pkcs-9
     * extensionRequest Attribute whose value set holds one Extensions sequence with all entries in
     * list order. For example, two extensions give SET { Attribute { extensionRequest, SET {
     * SEQUENCE { ext1, ext2 } } } }.
     */
    private static ASN1Set buildExtension(List<Extension> extensionRequest) {
        ASN1Set attributes = null;
        if (extensionRequest != null && extensionRequest.size() > 0) {
            Extension[] extensions = new Extension[extensionRequest.size()];
            extensionRequest.toArray(extensions);
            Attribute pkcs_9_at_extensionRequest = new Attribute(PKCSObjectIdentifiers.pkcs_9_at_extensionRequest
                    ,new DERSet(new org.bouncycastle.asn1.x509.Extensions(extensions)));
            ASN1EncodableVector vec = new ASN1EncodableVector();
            vec.add(pkcs_9_at_extensionRequest);
            attributes = new DERSet(vec);
        }
        return attributes;
    }

    /**
     * 返回证书请求包CertificationRequest
     */
    public static CertificationRequest buildCertificationRequest(X500Name x500Name
            , List<Extension> extensionRequest, PublicKey publicKey, PrivateKey privateKey) throws InvalidKeyException,SignatureException {
        CertificationRequest certificationRequest = null;
        ASN1Set attributes = buildExtension(extensionRequest);
        try {
            // Here the match is case-sensitive, so a key reporting "rsa" goes to the SM2 branch.
            if ("RSA".equals(publicKey.getAlgorithm())) {
                // RSA签名验签
                SubjectPublicKeyInfo publicKeyInfo = SubjectPublicKeyInfo.getInstance(publicKey.getEncoded());
                CertificationRequestInfo requestInfo = new CertificationRequestInfo(x500Name
                        ,publicKeyInfo,attributes);

                // SHA256WITHRSA is looked up among the installed JCA providers.
                Signature signature = Signature.getInstance("SHA256WITHRSA");
                signature.initSign(privateKey);
                signature.update(requestInfo.getEncoded());
                byte[] signatureValue = signature.sign();


                // The declared identifier must match the SHA256WITHRSA signer above, and it
                // carries NULL parameters.
                certificationRequest = new CertificationRequest(requestInfo,
                        new AlgorithmIdentifier(PKCSObjectIdentifiers.sha256WithRSAEncryption,DERNull.INSTANCE)
                        ,new DERBitString(signatureValue));
            } else {
                // SM2签名验签
                SM2BCPublicKey recoverPublicKey = new SM2BCPublicKey((( BCECPublicKey) publicKey).getQ());
                SubjectPublicKeyInfo publicKeyInfo = new SubjectPublicKeyInfo(
                        EPAlgorithmIdentifier.SM2_PUBLIC_KEY_ALGORITHM, recoverPublicKey.getEncoded());

                CertificationRequestInfo requestInfo = new CertificationRequestInfo(
                        x500Name, publicKeyInfo,attributes);
                SM2Signature sm2Signature = new SM2Signature();
                // The SM2 branch needs the private key to be a Bouncy Castle ECPrivateKey; any
                // other type fails the cast and becomes SecurityException.
                sm2Signature.initSign((ECPrivateKey)privateKey, recoverPublicKey);
                sm2Signature.update(requestInfo.getEncoded());
                byte[] signatureValue = sm2Signature.sign();
                certificationRequest = new CertificationRequest(requestInfo,
                        EPAlgorithmIdentifier.SM3_WITH_SM2_ENCRYPTION_ALGORITHM
                        ,new DERBitString(signatureValue));
            }
        } catch (Exception e) {
            // Failures in either branch, including unsupported key types, surface only as
            // SecurityException carrying the cause's message.
            throw new SecurityException("failed to build certification request. " + e.getMessage());
        }
        return certificationRequest;
    }

    /**
     * 创建PKCS10Request数据
     */
    public static PKCS10CertificationRequest buildPKCS10CertificationRequest(X500Name x500Name,
            PublicKey publicKey, PrivateKey privateKey) throws InvalidKeyException, SignatureException {
        // Delegates to the three-argument overload, so requests built here never carry extensions.
        return new PKCS10CertificationRequest(
                buildCertificationRequest(x500Name, publicKey, privateKey));
    }
}
