/*
 * Presents an X.509 certificate whose public key is an SM2 point, parsing the structure twice.
 * Bouncy Castle's converter builds a standard certificate object that answers every field getter.
 * The subject key bits are decoded separately on the SM2 curve into an SM2BCPublicKey. Only
 * getPublicKey and the two verify methods do their own work. Verification always uses SM3withSM2
 * over the forwarded TBS bytes and signature, whatever algorithm the certificate names. The
 * constructor registers the BC provider when it is absent, so the later lookups by the name "BC"
 * can succeed.
 */
package cn.valnetia.easypki.x509;

import cn.valnetia.easypki.provider.asymmetric.sm2.SM2BCPublicKey;
import cn.valnetia.easypki.security.ec.ECDomainParametersHelper;

import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Principal;
import java.security.PublicKey;
import java.security.Security;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.Set;

import org.bouncycastle.asn1.x509.Certificate;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.math.ec.ECPoint;

/**
 * SM2证书。
 * <p>公钥为{@link SM2BCPublicKey}，签名按SM3withSM2验证，其余成员由BC的X509证书对象提供。</p>
 */
public class SM2X509Certificate extends X509Certificate {

    private static final long serialVersionUID = 1L;

    /**
     * SM3withSM2签名算法名称
     */
    private static final String SM3_WITH_SM2 = "SM3withSM2";

    /**
     * Converted certificate that answers all field, validity and encoding queries; the public key
     * is the one thing not taken from it.
     */
    private final X509Certificate x509Certificate;
    /**
     * Built from the raw key bits rather than read from x509Certificate, so getPublicKey returns
     * this SM2 key type.
     */
    private final SM2BCPublicKey publicKey;

    /**
     * @param certificate 证书结构
     * @throws CertificateException 证书解析失败
     */
    public SM2X509Certificate(Certificate certificate) throws CertificateException {
        // The registration is process-wide and must precede setProvider("BC"), which resolves the
        // provider by name.
        if (Security.getProvider("BC") == null) {
            Security.addProvider(new BouncyCastleProvider());
        }
        this.x509Certificate = new JcaX509CertificateConverter().setProvider("BC")
                .getCertificate(new X509CertificateHolder(certificate));

        // 公钥点按SM2曲线解码
        byte[] q = certificate.getSubjectPublicKeyInfo().getPublicKeyData().getOctets();
        // The key bits are decoded as a point on the curve from ECDomainParametersHelper; curve
        // parameters stated in the certificate itself are not read.
        ECPoint point = ECDomainParametersHelper.getECCurve().decodePoint(q);
        this.publicKey = new SM2BCPublicKey(point);
    }

    @Override
    public PublicKey getPublicKey() {
        return publicKey;
    }

    /**
     * 以BC的SM3withSM2验证证书签名
     */
    @Override
    public void verify(PublicKey key) throws CertificateException, NoSuchAlgorithmException,
            InvalidKeyException, NoSuchProviderException, SignatureException {
        // Uses the BC provider that the constructor made sure is registered.
        verify(key, "BC");
    }

    /**
     * 以指定提供者的SM3withSM2验证证书签名
     */
    @Override
    public void verify(PublicKey key, String sigProvider) throws CertificateException,
            NoSuchAlgorithmException, InvalidKeyException, NoSuchProviderException, SignatureException {
        // The algorithm is fixed to SM3withSM2; getSigAlgName is not consulted.
        Signature signature = Signature.getInstance(SM3_WITH_SM2, sigProvider);
        signature.initVerify(key);
        // The signed data is the DER TBSCertificate from the converted object, matched against its
        // signature bytes.
        signature.update(getTBSCertificate());
        // A false result becomes a SignatureException, so success is signalled only by a normal
        // return.
        if (!signature.verify(getSignature())) {
            throw new SignatureException("certificate does not verify with supplied key");
        }
    }

    @Override
    public void checkValidity() throws CertificateExpiredException, CertificateNotYetValidException {
        // Checks against the current time, using the converted certificate's notBefore and
        // notAfter.
        x509Certificate.checkValidity();
    }

    @Override
    public void checkValidity(Date date) throws CertificateExpiredException, CertificateNotYetValidException {
        x509Certificate.checkValidity(date);
    }

    @Override
    public int getVersion() {
        return x509Certificate.getVersion();
    }

    @Override
    public BigInteger getSerialNumber() {
        return x509Certificate.getSerialNumber();
    }

    @Override
    public Principal getIssuerDN() {
        return x509Certificate.getIssuerDN();
    }

    @Override
    public Principal getSubjectDN() {
        return x509Certificate.getSubjectDN();
    }

    @Override
    public Date getNotBefore() {
        return x509Certificate.getNotBefore();
    }

    @Override
    public Date getNotAfter() {
        return x509Certificate.getNotAfter();
    }

    @Override
    public byte[] getTBSCertificate() throws CertificateEncodingException {
        return x509Certificate.getTBSCertificate();
    }

    @Override
    public byte[] getSignature() {
        return x509Certificate.getSignature();
    }

    @Override
    public String getSigAlgName() {
        return x509Certificate.getSigAlgName();
    }

    @Override
    public String getSigAlgOID() {
        return x509Certificate.getSigAlgOID();
    }

    @Override
    public byte[] getSigAlgParams() {
        return x509Certificate.getSigAlgParams();
    }

    @Override
    public boolean[] getIssuerUniqueID() {
        return x509Certificate.getIssuerUniqueID();
    }

    @Override
    public boolean[] getSubjectUniqueID() {
        return x509Certificate.getSubjectUniqueID();
    }

    @Override
    public boolean[] getKeyUsage() {
        return x509Certificate.getKeyUsage();
    }

    @Override
    public int getBasicConstraints() {
        return x509Certificate.getBasicConstraints();
    }

    @Override
    public boolean hasUnsupportedCriticalExtension() {
        return x509Certificate.hasUnsupportedCriticalExtension();
    }

    @Override
    public Set<String> getCriticalExtensionOIDs() {
        return x509Certificate.getCriticalExtensionOIDs();
    }

    @Override
    public Set<String> getNonCriticalExtensionOIDs() {
        return x509Certificate.getNonCriticalExtensionOIDs();
    }

    @Override
    public byte[] getExtensionValue(String oid) {
        return x509Certificate.getExtensionValue(oid);
    }

    @Override
    public byte[] getEncoded() throws CertificateEncodingException {
        return x509Certificate.getEncoded();
    }

    @Override
    public String toString() {
        // The text comes entirely from the converted certificate.
        return x509Certificate.toString();
    }
}
