/*
 * Wraps data in a CMS enveloped-data structure for one recipient certificate and opens such
 * envelopes again. Sealing uses SM4-CBC with the package's own envelope generator when the
 * certificate is signed with SM2-with-SM3, and AES-128-CBC with the stock Bouncy Castle generator
 * otherwise. Both branches wrap the content key with the package's key-transport recipient
 * generator. Opening parses the envelope, picks a key-transport recipient entry and unwraps it
 * with either the stored private key or a supplied decryptor. The recipient certificate and
 * private key are shared state set by initRecipient or by sealing, and the issuer and serial of
 * the last opened entry are kept for getIssuer.
 */
package cn.valnetia.easypki.pkcs7;

import cn.valnetia.easypki.pkcs7.envelope.EPCMSContentEncryptorBuilder;
import cn.valnetia.easypki.pkcs7.envelope.EPKeyTransEnvelopedRecipient;
import cn.valnetia.easypki.pkcs7.envelope.EPKeyTransRecipientInfoGenerator;
import org.bouncycastle.asn1.cms.IssuerAndSerialNumber;

import java.io.IOException;
import java.math.BigInteger;
import java.security.PrivateKey;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.Iterator;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.gm.GMObjectIdentifiers;
import org.bouncycastle.cms.CMSAlgorithm;
import org.bouncycastle.cms.CMSEnvelopedData;
import org.bouncycastle.cms.CMSEnvelopedDataGenerator;
import org.bouncycastle.cms.CMSEnvelopedDataParser;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.KeyTransRecipientId;
import org.bouncycastle.cms.RecipientInformation;
import org.bouncycastle.cms.RecipientInformationStore;
import org.bouncycastle.cms.jcajce.JceCMSContentEncryptorBuilder;
import org.bouncycastle.operator.InputDecryptor;

/**
 *
 * <p>Description: sm2 数字信封 </p>
 *
 */
public class EnvelopedDataGenerator {
    /**
     * Set when an open reaches a recipient entry, before that entry's content is decrypted, so it
     * is set even if decryption then throws.
     */
    private IssuerAndSerialNumber issuerAndSerialNumber;
    /**
     * Used by the no-argument seal and matched against recipient entries by envelopeOpen(byte[]);
     * each two-argument seal overwrites it.
     */
    private X509Certificate recipient = null;
    /**
     * Only envelopeOpen(byte[]) needs this, and it refuses to run while it is null.
     */
    private PrivateKey recipientPrivateKey;

    public EnvelopedDataGenerator() {
    }

    /**
     * 初始化证书
     * @param recipient
     */
    public void initRecipient(X509Certificate recipient) {
        this.recipient = recipient;
    }

    /**
     * 初始化证书
     * @param recipient
     * @param recipientPrivateKey
     */
    public void initRecipient(X509Certificate recipient, PrivateKey recipientPrivateKey) {
        this.recipient = recipient;
        this.recipientPrivateKey = recipientPrivateKey;
    }

    /**
     * 对数据生成数字信封
     * @param content
     * @return
     * @throws IOException
     * @throws CMSException
     * @throws CertificateEncodingException
     */
    public byte[] envelopeSeal(byte[] content) throws IOException, CMSException, CertificateEncodingException {
        // Fails with an unchecked exception rather than one of the declared checked ones.
        if (this.recipient == null) {
            throw new RuntimeException("接收者的公钥证书不能为空");
        }
        return this.envelopeSeal(content, this.recipient);
    }

    /**
     * 对数据生成数字信封
     * @param content
     * @param recipient
     * @return
     * @throws IOException
     * @throws CMSException
     * @throws CertificateEncodingException
     */
    public byte[] envelopeSeal(byte[] content, X509Certificate recipient) throws IOException, CMSException, CertificateEncodingException {
        // Storing the certificate here means a later envelopeOpen(byte[]) matches entries against
        // this certificate.
        this.recipient = recipient;
        CMSEnvelopedData ed = null;
        org.bouncycastle.cms.CMSTypedData msg = null;
        // Compares the OID of the algorithm that signed the certificate, not the key type; for
        // example, a certificate signed with SM2-with-SM3 takes the SM4 branch.
        if (GMObjectIdentifiers.sm2sign_with_sm3.getId().equals(recipient.getSigAlgOID())) {
            // This content-type OID is written into the envelope in place of the default data
            // type.
            ASN1ObjectIdentifier gmt_data_type = new ASN1ObjectIdentifier("1.2.156.10197.6.1.4.2.1");
            msg = new org.bouncycastle.cms.CMSProcessableByteArray(gmt_data_type, content);
            cn.valnetia.easypki.pkcs7.envelope.EPCMSEnvelopedDataGenerator edGen = new cn.valnetia.easypki.pkcs7.envelope.EPCMSEnvelopedDataGenerator();
            edGen.addRecipientInfoGenerator(new EPKeyTransRecipientInfoGenerator(this.recipient));
            // 数字信封保密性算法 sm4_cbc
            ed = edGen.generate(msg, (new EPCMSContentEncryptorBuilder(GMObjectIdentifiers.sms4_cbc, 16)).build());
        } else {
            // Without an explicit type, the content is tagged with the default CMS data type.
            msg = new org.bouncycastle.cms.CMSProcessableByteArray(content);
            CMSEnvelopedDataGenerator edGen = new CMSEnvelopedDataGenerator();
            // Key transport still goes through the package's recipient generator; only the
            // envelope generator and content cipher differ from the branch above.
            edGen.addRecipientInfoGenerator(new EPKeyTransRecipientInfoGenerator(recipient));
            ed = edGen.generate(msg, (new JceCMSContentEncryptorBuilder(CMSAlgorithm.AES128_CBC)).build());
        }

        // The encoded bytes are what both envelopeOpen methods parse.
        return ed.getEncoded();
    }

    /**
     * 数字信封解包，contentDecryptor 不能为空；
     * @param envelope
     * @param contentDecryptor
     * @return
     * @throws CMSException
     * @throws IOException
     */
    public byte[] envelopeOpen(byte[] envelope, InputDecryptor contentDecryptor) throws CMSException, IOException {
        // The helper takes an Object so that it can also accept a PrivateKey.
        return this.envelopeOpenImpl(envelope, contentDecryptor);
    }

    private byte[] envelopeOpenImpl(byte[] envelope, Object target) throws CMSException, IOException {
        EPKeyTransEnvelopedRecipient envelopedRecipient = null;
        // Anything that is not a PrivateKey is cast to InputDecryptor, so a null target also takes
        // the decryptor path.
        if (target instanceof PrivateKey) {
            envelopedRecipient = new EPKeyTransEnvelopedRecipient((PrivateKey) target);
        } else {
            envelopedRecipient = new EPKeyTransEnvelopedRecipient((InputDecryptor) target);
        }
        byte[] openedData = null;

        CMSEnvelopedDataParser np = new CMSEnvelopedDataParser(envelope);
        RecipientInformationStore recipients = np.getRecipientInfos();
        Collection<RecipientInformation> c = recipients.getRecipients();
        Iterator<RecipientInformation> it = c.iterator();
        // Only the first recipient entry is tried, and it is not checked against any certificate;
        // an envelope with no entries returns null.
        if (it.hasNext()) {
            RecipientInformation recipient = it.next();
            // The cast throws ClassCastException when the first entry is not a key-transport
            // recipient.
            KeyTransRecipientId ktrid = (KeyTransRecipientId) recipient.getRID();
            org.bouncycastle.asn1.cms.IssuerAndSerialNumber isn = new org.bouncycastle.asn1.cms.IssuerAndSerialNumber(ktrid.getIssuer(), ktrid.getSerialNumber());
            this.issuerAndSerialNumber = new IssuerAndSerialNumber(isn.getName(), isn.getSerialNumber().getValue());
            openedData = recipient.getContent(envelopedRecipient);
        }

        return openedData;
    }

    /**
     * 数字信封解包
     * @param envelope
     * @return
     * @throws CMSException
     * @throws IOException
     */
    public byte[] envelopeOpen(byte[] envelope) throws CMSException, IOException {
        // Both checks run before parsing, so a generator that was not set up fails without reading
        // the envelope.
        if (this.recipient == null) {
            throw new RuntimeException("接收者的公钥证书不能为空");
        }

        if (this.recipientPrivateKey == null) {
            throw new RuntimeException("接收者的私钥未初始化，不能为空");
        }

        byte[] openedData = null;

        CMSEnvelopedDataParser np = new CMSEnvelopedDataParser(envelope);
        RecipientInformationStore recipients = np.getRecipientInfos();
        Collection<RecipientInformation> c = recipients.getRecipients();
        Iterator<RecipientInformation> it = c.iterator();
        boolean isRecipientMatch = false;
        // Scans entries until one matches the stored certificate's serial and issuer, so at most
        // one entry is decrypted.
        while (it.hasNext()) {
            RecipientInformation recipient = it.next();
            KeyTransRecipientId ktrid = (KeyTransRecipientId) recipient.getRID();
            org.bouncycastle.asn1.cms.IssuerAndSerialNumber isn = new org.bouncycastle.asn1.cms.IssuerAndSerialNumber(ktrid.getIssuer(), ktrid.getSerialNumber());

            BigInteger s1 = this.recipient.getSerialNumber();
            BigInteger s2 = isn.getSerialNumber().getValue();
            // The entry's issuer is re-encoded as an X500Principal so that it compares with the
            // certificate's issuer using X500Principal equality.
            X500Principal iss1 = new X500Principal(isn.getName().getEncoded());
            X500Principal iss2 = this.recipient.getIssuerX500Principal();

            if (s1.equals(s2) && iss1.equals(iss2)) {
                isRecipientMatch = true;
                this.issuerAndSerialNumber = new IssuerAndSerialNumber(isn.getName(), isn.getSerialNumber().getValue());
                openedData = recipient.getContent(new EPKeyTransEnvelopedRecipient(this.recipientPrivateKey));
                break;
            }
        }

        // No matching entry raises a checked CMSException here, unlike the unchecked errors above.
        if (!isRecipientMatch) {
            throw new CMSException("接收者证书与数字信封不匹配，无法解包数字信封");
        }

        return openedData;
    }

    /**
     * Returns null before any open, and otherwise the entry from the most recent open, which later
     * seals leave unchanged.
     */
    public IssuerAndSerialNumber getIssuer() {
        return this.issuerAndSerialNumber;
    }
}
