/*
 * Seals data in CMS enveloped structures with EnvelopedDataGenerator for SM2 and RSA recipients,
 * then opens them both through the generator and by hand with Bouncy Castle. The open helper calls
 * initRecipient with the certificate and private key before envelopeOpen, after which the
 * generator reports the recipient's issuer serial number. The last test feeds
 * EncryptionPrivateKeyDecryptor envelopes built here. In each, a private key is SM4-ECB encrypted
 * under K, and K is wrapped with the public key of the pair that will unwrap it, for SM2 in two
 * DER layouts and for RSA with PKCS#1 wrapping.
 */
package cn.valnetia.easypki.pkcs7;

import static org.junit.Assert.*;

import cn.valnetia.easypki.Fixtures;
import cn.valnetia.easypki.asn1.sm2.application.SM2EnvelopedKey;
import cn.valnetia.easypki.crypto.EncryptionPrivateKeyDecryptor;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.cert.X509Certificate;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.EncryptedContentInfo;
import org.bouncycastle.asn1.cms.EnvelopedData;
import org.bouncycastle.asn1.cms.KeyTransRecipientInfo;
import org.bouncycastle.asn1.cms.RecipientInfo;
import org.bouncycastle.asn1.gm.GMObjectIdentifiers;
import org.bouncycastle.asn1.sec.ECPrivateKey;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.cms.CMSEnvelopedData;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.RecipientInformation;
import org.bouncycastle.cms.jcajce.JceKeyTransEnvelopedRecipient;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.jcajce.provider.asymmetric.ec.BCECPrivateKey;
import org.bouncycastle.jcajce.provider.asymmetric.ec.BCECPublicKey;
import org.bouncycastle.jcajce.provider.asymmetric.util.ECUtil;
import org.bouncycastle.util.BigIntegers;
import org.bouncycastle.util.encoders.Base64;
import org.bouncycastle.util.encoders.Hex;
import org.junit.Test;

public class EnvelopeTest {

    private static final byte[] DATA = "secret content for the recipient".getBytes();
    private static final byte[] K = Hex.decode("0123456789abcdeffedcba9876543210");

    /**
     * Opens env as the holder of cert and checks that the recipient serial number found in the
     * envelope equals cert's.
     */
    private static byte[] open(byte[] env, X509Certificate cert, KeyPair kp) throws Exception {
        EnvelopedDataGenerator g = new EnvelopedDataGenerator();
        g.initRecipient(cert, kp.getPrivate());
        byte[] opened = g.envelopeOpen(env);
        assertEquals(cert.getSerialNumber(), g.getIssuer().getSerialNumber().getValue());
        return opened;
    }

    @Test
    public void sm2EnvelopeSealsWithSm4CbcAndSm2KeyTransportAndOpens() throws Exception {
        KeyPair kp = Fixtures.sm2KeyPair();
        X509Certificate cert = Fixtures.selfSigned("sm2 recipient", kp);
        // This seal call takes the certificate directly and needs no initRecipient.
        byte[] env = new EnvelopedDataGenerator().envelopeSeal(DATA, cert);
        assertArrayEquals(DATA, open(env, cert, kp));

        // the same envelope taken apart with BC: SM2 (GM/T 0009 DER) key transport, SM4-CBC content
        EnvelopedData ed = EnvelopedData.getInstance(ContentInfo.getInstance(env).getContent());
        // Takes the first recipient info and expects it to be key transport.
        KeyTransRecipientInfo ktri = KeyTransRecipientInfo.getInstance(
                RecipientInfo.getInstance(ed.getRecipientInfos().getObjectAt(0)).getInfo());
        byte[] raw = Fixtures.toC1C3C2(ktri.getEncryptedKey().getOctets());
        SM2Engine sm2 = new SM2Engine(SM2Engine.Mode.C1C3C2);
        sm2.init(false, ECUtil.generatePrivateKeyParameter(kp.getPrivate()));
        byte[] cek = sm2.processBlock(raw, 0, raw.length);
        EncryptedContentInfo eci = ed.getEncryptedContentInfo();
        assertEquals(GMObjectIdentifiers.sms4_cbc, eci.getContentEncryptionAlgorithm().getAlgorithm());
        Cipher sm4 = Cipher.getInstance("SM4/CBC/PKCS5Padding", "BC");
        // The IV is the OCTET STRING carried as the algorithm parameters.
        sm4.init(Cipher.DECRYPT_MODE, new SecretKeySpec(cek, "SM4"), new IvParameterSpec(
                ASN1OctetString.getInstance(eci.getContentEncryptionAlgorithm().getParameters()).getOctets()));
        assertArrayEquals(DATA, sm4.doFinal(eci.getEncryptedContent().getOctets()));

        try {
            KeyPair other = Fixtures.sm2KeyPair();
            // A fresh key pair and certificate that match no recipient in env, so opening must
            // throw CMSException.
            open(env, Fixtures.selfSigned("someone else", other), other);
            fail("an envelope for another certificate must be refused");
        } catch (CMSException expected) {
        }
    }

    @Test
    public void rsaEnvelopeSealsAndOpensAndBouncyCastleOpensIt() throws Exception {
        KeyPair kp = Fixtures.rsaKeyPair();
        X509Certificate cert = Fixtures.selfSigned("rsa recipient", kp);
        EnvelopedDataGenerator g = new EnvelopedDataGenerator();
        // Here the recipient is set first and envelopeSeal gets only the data, the other of the
        // two sealing paths.
        g.initRecipient(cert);
        byte[] env = g.envelopeSeal(DATA);
        assertArrayEquals(DATA, open(env, cert, kp));
        // Bouncy Castle's CMS parser opens the same bytes with the RSA private key as an outside
        // check.
        RecipientInformation ri = new CMSEnvelopedData(env).getRecipientInfos().getRecipients().iterator().next();
        assertArrayEquals(DATA, ri.getContent(new JceKeyTransEnvelopedRecipient(kp.getPrivate()).setProvider("BC")));
    }

    /**
     * SM4-ECB with PKCS5 padding under the given key, used to encrypt the private keys placed in
     * the envelopes below.
     */
    private static byte[] sm4Ecb(byte[] key, byte[] data) throws Exception {
        Cipher c = Cipher.getInstance("SM4/ECB/PKCS5Padding", "BC");
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "SM4"));
        return c.doFinal(data);
    }

    /**
     * Base64 of a DER SEQUENCE of the items, the string form the decryptor's string-taking method
     * reads.
     */
    private static String der(ASN1Encodable... items) throws Exception {
        return Base64.toBase64String(new DERSequence(items).getEncoded());
    }

    @Test
    public void encryptionKeysComeOutOfTheirEnvelopes() throws Exception {
        KeyPair sign = Fixtures.sm2KeyPair();
        KeyPair enc = Fixtures.sm2KeyPair();
        BigInteger d = ((BCECPrivateKey) enc.getPrivate()).getD();
        // The SM2 private scalar is written as 32 unsigned bytes before encryption, so padding
        // brings it to 48 bytes of ciphertext.
        byte[] encD = sm4Ecb(K, BigIntegers.asUnsignedByteArray(32, d));
        // The public point in uncompressed form, held as a BIT STRING.
        DERBitString pub = new DERBitString(((BCECPublicKey) enc.getPublic()).getQ().getEncoded(false));
        // K is wrapped under the signing public key and parsed as an ASN.1 value, so it can sit
        // inside the sequences below.
        ASN1Primitive wrapped = ASN1Primitive.fromByteArray(Fixtures.sm2Encrypt(sign.getPublic(), K));
        EncryptionPrivateKeyDecryptor dec = new EncryptionPrivateKeyDecryptor();

        // First layout, read through SM2EnvelopedKey: algorithm identifier, wrapped key, public
        // key, then the encrypted private key.
        SM2EnvelopedKey gmt = SM2EnvelopedKey.getInstance(Base64.decode(der(
                new AlgorithmIdentifier(GMObjectIdentifiers.sms4_ecb), wrapped, pub, new DERBitString(encD))));
        assertEquals(d, dec.decrypt(sign.getPrivate(), gmt).getD());

        String encCert = Base64.toBase64String(Fixtures.selfSigned("sm2 encryption", enc).getEncoded());
        // Second layout: the wrapped key, the encrypted key as an OCTET STRING, the integer 1025
        // and the public key, passed with the encryption certificate; the result must be an EC
        // private key structure holding d and the same public key.
        ECPrivateKey key = ECPrivateKey.getInstance(dec.decrypt(sign.getPrivate(), encCert,
                der(wrapped, new DEROctetString(encD), new ASN1Integer(1025), pub)));
        assertEquals(d, key.getKey());
        assertEquals(pub, key.getPublicKey());

        KeyPair rsa = Fixtures.rsaKeyPair();
        // RSA path: K is wrapped with PKCS#1 v1.5 under the RSA public key, and the same key pair
        // serves as both the unwrapping key and the encrypted key.
        Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        c.init(Cipher.ENCRYPT_MODE, rsa.getPublic());
        ASN1OctetString wrappedRsa = new DEROctetString(c.doFinal(K));
        byte[] rsaKey = rsa.getPrivate().getEncoded();
        String rsaCert = Base64.toBase64String(Fixtures.selfSigned("rsa encryption", rsa).getEncoded());
        // For RSA the decryptor must return the decrypted bytes, equal to the key's own encoding;
        // this sequence holds no public key.
        assertArrayEquals(rsaKey, dec.decrypt(rsa.getPrivate(), rsaCert,
                der(wrappedRsa, new DEROctetString(sm4Ecb(K, rsaKey)), new ASN1Integer(1025))));
    }
}
