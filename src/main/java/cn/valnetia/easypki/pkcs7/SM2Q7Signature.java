/*
 * Builds and checks SM2 PKCS#7/CMS SignedData messages from Bouncy Castle ASN.1 types. A signer
 * calls initSign with the key, addSigner with the certificate (which also starts the certificate
 * chain), optionally addCertificates, then update with the data, and then sign. buildSignerInfo
 * puts the data digest into authenticated attributes and SM2-signs their DER encoding, and
 * buildCMSSignedData wraps that SignerInfo, the optional content and the chain in a ContentInfo.
 * useQ7Mode picks which pair of content-type identifiers labels the outer and inner ContentInfo.
 * verify decodes Base64 input, recomputes the digest and checks every signer, overwriting signCert
 * and, in attach mode, tobeSignedData.
 */
package cn.valnetia.easypki.pkcs7;

import cn.valnetia.easypki.cms.SignerInformation;
import cn.valnetia.easypki.security.SM2Signature;
import cn.valnetia.easypki.util.CertificateConverter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.PrivateKey;
import java.security.SignatureException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1OutputStream;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.BERSet;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.IssuerAndSerialNumber;
import org.bouncycastle.asn1.cms.SignedData;
import org.bouncycastle.asn1.cms.SignerInfo;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateHolder;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.CMSProcessable;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSTypedData;
import org.bouncycastle.cms.SignerInformationStore;
import org.bouncycastle.jcajce.provider.asymmetric.ec.BCECPrivateKey;
import org.bouncycastle.jce.interfaces.ECPublicKey;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.util.Store;
import org.bouncycastle.util.encoders.Base64;

/**
 * SM2 Q7签名实现
 */
public class SM2Q7Signature {

    /**
     * Signer certificate: its issuer and serial number form the SignerIdentifier, and its public
     * key is passed to SM2Signature.initSign. verify replaces it with the certificate it finds for
     * each signer.
     */
    private X509Certificate signCert;

    /**
     * Used only by buildSignerInfo, which casts it to BCECPrivateKey, so any other key class makes
     * signing fail with a wrapped SignatureException.
     */
    private PrivateKey privateKey;

    /**
     * Content to sign or check: it is embedded in attach mode, required by verify in detached
     * mode, and overwritten by verify with the embedded content in attach mode.
     */
    private byte[] tobeSignedData;

    /**
     * Written into the SignedData certificates set in insertion order, so the signer certificate
     * comes first only if addSigner is called before addCertificates; duplicates are kept.
     */
    private List<X509Certificate> certChain;

    /**
     * PKCS7签名是否是Q7规范定义,默认true;
     * 若非Q7规范需要工具类兼容其他标准的PSCS7签名,需要设为false
     */
    private boolean useQ7Mode = true;

    public SM2Q7Signature() {

        // Created here so addSigner and addCertificates can append without a null check.
        certChain = new ArrayList<X509Certificate>();
    }

    public SM2Q7Signature(boolean useQ7Mode) {
        // Chained first so the certificate list exists before the mode is set.
        this();
        this.useQ7Mode = useQ7Mode;
    }

    /**
     * 初始化签名
     *
     * @param privateKey
     */
    public void initSign(PrivateKey privateKey) {
        this.privateKey = privateKey;
    }

    /**
     * 设置签名证书
     *
     * @param signCert
     */
    public void addSigner(X509Certificate signCert) {

        // A null certificate is rejected with NullPointerException rather than being silently
        // ignored.
        if (signCert != null) {

            // Only RSA is refused here; other non-EC keys pass this check but fail later at the
            // ECPublicKey cast in buildSignerInfo.
            if ("RSA".equals(signCert.getPublicKey().getAlgorithm())) {
                throw new java.lang.IllegalArgumentException("不支持RSA算法证书");
            }

            this.signCert = signCert;
            // Each call appends, so calling twice leaves both certificates in the chain while only
            // the last one is used as signer.
            this.certChain.add(this.signCert);
        } else {
            throw new NullPointerException("signCert must not be null.");
        }
    }

    public void addCertificates(List<X509Certificate> certList) {

        // A null list is ignored, and an empty list adds nothing.
        if (null != certList) {
            this.certChain.addAll(certList);
        }
    }

    /**
     * 设置等待被签名的数据
     *
     * @param data 等待签名的数据原文
     */
    public void update(byte[] data) {

        // Replaces rather than appends, so each call discards earlier data; the array reference is
        // stored as given.
        this.tobeSignedData = data;
    }


    /**
     * 签名(默认为Attach模式)
     *
     * @return
     * @throws java.security.SignatureException
     */
    public byte[] sign() throws SignatureException {
        // Attach mode embeds tobeSignedData in the output.
        return sign(true);
    }

    /**
     * 签名([Attach|Deatach])
     *
     * @param attach
     * @return
     * @throws java.security.SignatureException
     */
    public byte[] sign(boolean attach) throws SignatureException {

        // Checked outside the try so missing setup surfaces as NullPointerException instead of a
        // wrapped SignatureException.
        if (null == signCert || null == privateKey) {
            throw new NullPointerException("signer cert or private key is null");
        }

        byte[] signedData = null;

        try {
            // 设置签名信息
            SignerInfo signerInfo = buildSignerInfo();

            // 构建pkcs7签名
            CMSSignedData cmsSignedData = buildCMSSignedData(signerInfo, attach);// true为attach

            // 输出签名
            signedData = cmsSignedData.getEncoded();

            return signedData;

        } catch (Exception e) {
            // Any failure, including a cast or encoding error in buildSignerInfo, becomes a
            // SignatureException that keeps the original cause.
            throw new SignatureException("sign pkcs7 failed. cause: " + e.getMessage(), e);
        }
    }

    public CMSSignedData pkcs7Sign() throws SignatureException, CertificateEncodingException {

        // Unlike sign(), this returns the built object without a round trip through its encoding,
        // and it always uses attach mode.
        SignerInfo signerInfo = buildSignerInfo();

        return buildCMSSignedData(signerInfo, true);// true为attach
    }

    public CMSSignedData pkcs7Sign(final boolean attach) throws SignatureException {
        try {

            // Encodes and then re-parses, so the result is read back from the DER bytes that sign
            // produced.
            return new CMSSignedData(sign(attach));
        } catch (CMSException e) {
            throw new SignatureException(e);
        }
    }

    /**
     * Same SignerInfo layout as buildSignerInfo, but the signature comes from the caller's
     * ContentSigner instead of SM2Signature and privateKey.
     */
    public CMSSignedData pkcs7Sign(final ContentSigner contentSigner, boolean attach) throws SignatureException, CertificateEncodingException {

        SignerInfo signerInfo = null;
        OutputStream outputStream = null;
        ASN1OutputStream derOutputStream = null;

        try {
            // issuer and serial number
            org.bouncycastle.asn1.cms.SignerIdentifier sid = new org.bouncycastle.asn1.cms.SignerIdentifier(
                    new IssuerAndSerialNumber(new JcaX509CertificateHolder(signCert).toASN1Structure()));

            // digest algorithm
            org.bouncycastle.asn1.x509.AlgorithmIdentifier digAlgorithm =
                    new org.bouncycastle.asn1.x509.AlgorithmIdentifier(
                            new ASN1ObjectIdentifier("1.2.156.10197.1.401"), DERNull.INSTANCE);

            // Authenticated Attributes
            ASN1Set authenticatedAttributes = new DERSet(
                    AuthenticatedAttributesBuilder.buildAuthenticatedAttributes(this.tobeSignedData, digAlgorithm));

            // digest encryption algorithm
            org.bouncycastle.asn1.x509.AlgorithmIdentifier digEncryptionAlgorithm = new org.bouncycastle.asn1.x509.AlgorithmIdentifier(
                    new ASN1ObjectIdentifier("1.2.156.10197.1.301.1"), DERNull.INSTANCE);

            // encrypted digest
            outputStream = contentSigner.getOutputStream();

            // The signer receives the DER encoding of the authenticated attribute set, the same
            // bytes buildSignerInfo passes to SM2Signature.update.
            derOutputStream = ASN1OutputStream.create(outputStream);
            derOutputStream.writeObject(authenticatedAttributes);

            // Read only after the attributes have been written into the signer's stream.
            byte[] signature = contentSigner.getSignature();
            ASN1OctetString encryptedDigest = new DEROctetString(signature);

            // Unauthenticated Attributes
            ASN1Set unauthenticatedAttributes = null;

            // construct SignerInfo
            signerInfo = new SignerInfo(
                    sid,
                    digAlgorithm,
                    authenticatedAttributes,
                    digEncryptionAlgorithm,
                    encryptedDigest,
                    unauthenticatedAttributes);
        } catch (Exception e) {

            throw new SignatureException("failed to build signer info", e);
        } finally {

            // Close errors are printed rather than rethrown, so they cannot replace the result or
            // the exception already thrown.
            try {
                if (null != outputStream) {
                    outputStream.close();
                }

                if (null != derOutputStream) {
                    derOutputStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Reached only when signerInfo was built, because the catch above always throws.
        return buildCMSSignedData(signerInfo, attach);
    }

    /**
     * 构建CMS签名(默认Attach模式)
     *
     * @param signerInfo
     * @return
     * @throws java.security.SignatureException
     */
    public CMSSignedData buildCMSSignedData(SignerInfo signerInfo) throws SignatureException, CertificateEncodingException {

        return buildCMSSignedData(signerInfo, true);
    }

    public CMSSignedData buildCMSSignedData(SignerInfo signerInfo, boolean attach) throws SignatureException, CertificateEncodingException {

        // Detached mode passes null data, so the inner ContentInfo carries only its type and no
        // content.
        return buildCMSSignedData(attach ? tobeSignedData : null, signerInfo, this.certChain);
    }

    /**
     * 构建CMS签名
     *
     * @param data
     * @param signerInfo
     * @param certList
     * @return
     * @throws java.security.SignatureException
     */
    public CMSSignedData buildCMSSignedData(byte[] data, SignerInfo signerInfo, List<X509Certificate> certList) throws SignatureException, CertificateEncodingException {

        CMSSignedData cmsSignedData = null;

        ASN1EncodableVector digestAlgos = new ASN1EncodableVector();
        ASN1EncodableVector signerInfos = new ASN1EncodableVector();

        // PrimaryContent

        DEROctetString octs = data == null ? null : new DEROctetString(data);

        ASN1ObjectIdentifier dataType = buildDataType();
        ContentInfo encInfo = new ContentInfo(dataType, octs);

        // SignerInfos
        digestAlgos.add(signerInfo.getDigestAlgorithm());

        signerInfos.add(signerInfo);

        // Certificates

        ASN1Set certificates = null;
        // Never filled, so no CRLs are ever included.
        ASN1Set certCRLs = null;

        // An empty list leaves certificates null and the field is omitted from SignedData.
        if (certList.size() != 0) {
            ASN1EncodableVector v = new ASN1EncodableVector();

            try {
                for (Iterator it = certList.iterator(); it.hasNext(); ) {
                    // Each certificate is re-parsed from its DER encoding into an ASN1Sequence so
                    // it can sit in the ASN.1 set.
                    v.add(ASN1Sequence.fromByteArray(((X509Certificate) it.next()).getEncoded()));
                }

                // BERSet keeps the order given, so the certificates appear in list order.
                certificates = new BERSet(v);

            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        SignedData sd = new SignedData(
                new DERSet(digestAlgos),
                encInfo,
                certificates,
                certCRLs,
                new DERSet(signerInfos));

        ASN1ObjectIdentifier contentType = buildContentType();

        ContentInfo contentInfo = new ContentInfo(contentType, sd);

        try {
            // The raw data is also passed separately as the processable content alongside the
            // structure.
            CMSTypedData content = new CMSProcessableByteArray(data);
            cmsSignedData = new CMSSignedData(content, contentInfo);
        } catch (CMSException e) {
            throw new SignatureException("pkcs7 sign failed", e);
        }

        return cmsSignedData;
    }

    private ASN1ObjectIdentifier buildContentType() {

        // With useQ7Mode false, for example, the second identifier labels the outer ContentInfo
        // instead of the first.
        return useQ7Mode
                ? new ASN1ObjectIdentifier("1.2.156.10197.6.1.4.2.2")
                : new ASN1ObjectIdentifier("1.2.840.113549.1.7.2");
    }

    private ASN1ObjectIdentifier buildDataType() {

        return useQ7Mode
                ? new ASN1ObjectIdentifier("1.2.156.10197.6.1.4.2.1")
                : new ASN1ObjectIdentifier("1.2.840.113549.1.7.1");
    }

    private SignerInfo buildSignerInfo() throws SignatureException {

        SignerInfo signerInfo = null;

        try {

            // issuer and serial number
            org.bouncycastle.asn1.cms.SignerIdentifier sid = new org.bouncycastle.asn1.cms.SignerIdentifier(
                    new IssuerAndSerialNumber(new JcaX509CertificateHolder(signCert).toASN1Structure()));

            // digest algorithm
            org.bouncycastle.asn1.x509.AlgorithmIdentifier digAlgorithm = new org.bouncycastle.asn1.x509.AlgorithmIdentifier(
                    new ASN1ObjectIdentifier("1.2.156.10197.1.401"), DERNull.INSTANCE);

            // Authenticated Attributes
            ASN1Set authenticatedAttributes = new DERSet(
                    AuthenticatedAttributesBuilder.buildAuthenticatedAttributes(tobeSignedData, digAlgorithm));

            // digest encryption algorithm
            org.bouncycastle.asn1.x509.AlgorithmIdentifier digEncryptionAlgorithm = new org.bouncycastle.asn1.x509.AlgorithmIdentifier(
                            new ASN1ObjectIdentifier("1.2.156.10197.1.301.1"), DERNull.INSTANCE);

            // encrypted digest
            byte[] signature = null;

            SM2Signature sm2Signature = new SM2Signature();

            // Both casts can throw ClassCastException, which the catch below wraps as
            // SignatureException.
            sm2Signature.initSign((BCECPrivateKey) this.privateKey, (ECPublicKey) this.signCert.getPublicKey());
            // The signature covers the DER-encoded attribute set, not the raw data; the data is
            // bound only through the digest inside those attributes.
            sm2Signature.update(authenticatedAttributes.getEncoded());
            signature = sm2Signature.sign();

            DEROctetString encryptedDigest = new DEROctetString(signature);

            // Unauthenticated Attributes
            ASN1Set unauthenticatedAttributes = null;

            // construct SignerInfo
            signerInfo = new SignerInfo(
                    sid,
                    digAlgorithm,
                    authenticatedAttributes,
                    digEncryptionAlgorithm,
                    encryptedDigest,
                    unauthenticatedAttributes);
        } catch (Exception e) {

            throw new SignatureException("failed to build signer info", e);
        }

        return signerInfo;
    }

    public boolean verify(String pkcs7Data) throws SignatureException {

        return verify(pkcs7Data, true);
    }

    public boolean verify(String pkcs7Data, boolean attach) throws SignatureException {

        ByteArrayOutputStream byteStream = null;

        boolean verResult = false;

        int verified = 0;

        try {
            byteStream = new ByteArrayOutputStream();

            // Detached verification has no embedded content, so update must have supplied it
            // first.
            if (!attach && this.tobeSignedData == null) {
                throw new SignatureException("非Attach模式下,必须先update待验证数据");
            }

            CMSSignedData sd = new CMSSignedData(Base64.decode(pkcs7Data));

            sd.getSignedContentTypeOID();

            // In detached mode the content comes from tobeSignedData and is labelled with the Q7
            // data type whatever useQ7Mode is.
            CMSSignedData signedData = attach
                    ? new CMSSignedData(Base64.decode(pkcs7Data))
                    : new CMSSignedData(new CMSProcessableByteArray(
                    new ASN1ObjectIdentifier("1.2.156.10197.6.1.4.2.1"),
                    this.tobeSignedData), Base64.decode(pkcs7Data));

            CMSProcessable signedContent = signedData.getSignedContent();

            if (attach) {
                if (signedContent == null) {
                    throw new IOException("PKCS7签名中没有包含签名数据");
                }

                // The embedded content is copied into tobeSignedData, so getPrimaryContent returns
                // it after a successful attach-mode verify.
                signedContent.write(byteStream);
                this.tobeSignedData = byteStream.toByteArray();
            }

            // Get the X.509 certificate from PKCS #7 signature
            Store certStore = signedData.getCertificates();

            SignerInformationStore signers = signedData.getSignerInfos();
            Collection c = signers.getSigners();

            for (Iterator it = c.iterator(); it.hasNext(); ) {
                SignerInformation signer = SignerInformation.getInstance(
                        (org.bouncycastle.cms.SignerInformation) it.next(), signedContent);
                // Only the first matching certificate is used; when none matches, next() throws
                // and the catch wraps it.
                Collection certCollection = certStore.getMatches(signer.getSID());
                Iterator certIt = certCollection.iterator();
                X509CertificateHolder cert = (X509CertificateHolder) certIt.next();

                // Overwrites signCert, so after verify getSignerCert returns the last signer's
                // certificate and a later sign would use it.
                signCert = CertificateConverter.fromBinary(cert.toASN1Structure().getEncoded());

                byte[] signToVerify = signer.getSignature();
                AttributeTable signedAttributes = signer.getSignedAttributes();

                // 需要首先判断是否带有punSignedAttribute
                byte[] signedAttributesContent = null;

                if (signedAttributes != null) {
                    // These encoded attributes are the bytes the signature was computed over.
                    signedAttributesContent = signer.getEncodedSignedAttributes();

                    byte[] messageDigest;
                    Attribute messageDigestAttr =
                            signedAttributes
                                    .get(org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers.pkcs_9_at_messageDigest);

                    DEROctetString messageDigestOct =
                            (DEROctetString) messageDigestAttr.getAttrValues().getObjectAt(0);
                    messageDigest = messageDigestOct.getOctets();

                    byte[] calculatedMessageDigest = null;

                    // Only this digest algorithm is accepted; any other makes verify throw instead
                    // of returning false.
                    if (!"1.2.156.10197.1.401".equals(signer.getDigestAlgorithmID().getAlgorithm().getId())) {
                        throw new SignatureException("invalid digest algorithm:" + signer.getDigestAlgorithmID().getAlgorithm().getId() + " in SM2 Q7");
                    }

                    // Recomputes the digest over the content and compares it with the stored
                    // messageDigest attribute; a mismatch returns false at once without checking
                    // the remaining signers.
                    calculatedMessageDigest = AuthenticatedAttributesBuilder.makeSM3DigestWithoutPublicKey(
                            (byte[]) signedContent.getContent());


                    if (!Arrays.equals(messageDigest, calculatedMessageDigest)) {
                        return false;
                    }

                } else {
                    // Without signed attributes the signature is checked directly over the
                    // content.
                    signedAttributesContent = this.tobeSignedData;
                }

                SM2Signature sm2Signature = new SM2Signature();
                sm2Signature.initVerify(this.signCert);
                sm2Signature.update(signedAttributesContent);
                boolean sigResult = sm2Signature.verify(signToVerify);

                if (sigResult) {
                    verified++;
                }
            }

            // True only if there is at least one signer and all of them pass; for example 2
            // signers with 1 verified gives 1 != 2, so false.
            verResult = (!c.isEmpty() && verified == c.size());
        } catch (Exception e) {
            // Every failure, including the detached-mode check above, is rewrapped here with its
            // message.
            throw new SignatureException("验证PKCS7签名异常. cause: " + e.getMessage(), e);
        } finally {
            try {
                if (null != byteStream) {
                    byteStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return verResult;
    }

    public X509Certificate getSignerCert() {
        // Returns either the certificate given to addSigner or the one the latest verify loaded.
        return this.signCert;
    }

    public byte[] getPrimaryContent() {

        return this.tobeSignedData;
    }
}
