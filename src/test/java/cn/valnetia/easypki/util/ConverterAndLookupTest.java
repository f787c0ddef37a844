/*
 * Checks CertificateConverter round trips for SM2 and RSA certificates, EPTimeStampRequest
 * validation, and EPAlgorithmIdentifier lookups by name and OID. roundTrips pushes one certificate
 * through each text and binary form the converter writes and reads, comparing DER bytes every
 * time. It returns the binary read-back so the caller can check its class and public key.
 */
package cn.valnetia.easypki.util;

import static org.junit.Assert.*;

import cn.valnetia.easypki.Fixtures;
import cn.valnetia.easypki.provider.identifier.EPAlgorithmIdentifier;
import cn.valnetia.easypki.tsp.EPTSPAlgorithms;
import cn.valnetia.easypki.tsp.EPTimeStampRequest;
import cn.valnetia.easypki.x509.SM2X509Certificate;

import java.io.StringReader;
import java.security.KeyPair;
import java.security.cert.X509Certificate;
import java.util.Collections;

import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.openssl.PEMParser;
import org.bouncycastle.tsp.TSPAlgorithms;
import org.bouncycastle.tsp.TSPValidationException;
import org.bouncycastle.tsp.TimeStampRequestGenerator;
import org.junit.Test;

public class ConverterAndLookupTest {

    /**
     * Equality is by DER bytes, so it holds even when the two objects are of different
     * X509Certificate classes.
     */
    private static void assertSameCert(X509Certificate expected, X509Certificate actual) throws Exception {
        assertArrayEquals(expected.getEncoded(), actual.getEncoded());
    }

    private static X509Certificate roundTrips(X509Certificate cert) throws Exception {
        String b64 = CertificateConverter.toBase64String(cert);
        String pem = CertificateConverter.toPEMFormat(cert);
        // The PEM text must also be readable by BouncyCastle's PEMParser, which returns an
        // X509CertificateHolder for a certificate block.
        assertArrayEquals(cert.getEncoded(), ((X509CertificateHolder) new PEMParser(new StringReader(pem)).readObject()).getEncoded());
        assertSameCert(cert, CertificateConverter.fromPEM(pem));
        // toPEMFormat also takes the bare Base64 string, so the armour can be added to text as
        // well as to a certificate object.
        assertSameCert(cert, CertificateConverter.fromPEM(CertificateConverter.toPEMFormat(b64)));
        // fromBase64 must ignore surrounding whitespace, here a leading space and a trailing CRLF.
        assertSameCert(cert, CertificateConverter.fromBase64(" " + b64 + "\r\n"));
        assertSameCert(cert, CertificateConverter.fromBase64(b64.getBytes()));
        X509Certificate back = CertificateConverter.fromBinary(cert.getEncoded());
        assertSameCert(cert, back);
        // Verifying with the certificate's own key shows the self-signature survives the round
        // trip and that the returned class can check it.
        back.verify(back.getPublicKey());
        return back;
    }

    @Test
    public void certificatesConvertBothWays() throws Exception {
        KeyPair sm2 = Fixtures.sm2KeyPair();
        X509Certificate back = roundTrips(Fixtures.selfSigned("sm2", sm2));
        // An SM2 certificate must come back as SM2X509Certificate with key algorithm "SM2", or the
        // assertions fail.
        assertTrue(back instanceof SM2X509Certificate);
        assertEquals("SM2", back.getPublicKey().getAlgorithm());

        KeyPair rsa = Fixtures.rsaKeyPair();
        // For RSA, the read-back public key itself must equal the generated one.
        assertEquals(rsa.getPublic(), roundTrips(Fixtures.selfSigned("rsa", rsa)).getPublicKey());
    }

    @Test
    public void timeStampRequestsAreValidated() throws Exception {
        TimeStampRequestGenerator gen = new TimeStampRequestGenerator();
        // An SM3 request with a 32-byte imprint must pass against the ALLOWED set, and a SHA-256
        // request against a set holding only SHA-256.
        new EPTimeStampRequest(gen.generate(EPTSPAlgorithms.SM3, new byte[32]).getEncoded())
                .validate(EPTSPAlgorithms.ALLOWED, null, null);
        new EPTimeStampRequest(gen.generate(TSPAlgorithms.SHA256, new byte[32]).getEncoded())
                .validate(Collections.singleton(TSPAlgorithms.SHA256.getId()), null, null);
        // The first request has a 20-byte imprint, too short for SM3's 32-byte digest; the second
        // uses SHA-256, which is not in the one-element SM3 set.
        byte[][] bad = {gen.generate(EPTSPAlgorithms.SM3, new byte[20]).getEncoded(),
            gen.generate(TSPAlgorithms.SHA256, new byte[32]).getEncoded()};
        for (byte[] req : bad) { // a wrong imprint length; an algorithm outside the set
            try {
                new EPTimeStampRequest(req).validate(Collections.singleton(EPTSPAlgorithms.SM3), null, null);
                fail();
            } catch (TSPValidationException expected) {
            }
        }
    }

    @Test
    public void algorithmLookups() {
        // Names are matched without regard to case and dotted OIDs are accepted too; an unknown
        // name gives false, and an unknown OID gives null from getAlgorithmName.
        assertTrue(EPAlgorithmIdentifier.hasAlgorithm("sha256withrsa"));
        assertTrue(EPAlgorithmIdentifier.hasAlgorithm("1.2.156.10197.1.401"));
        assertFalse(EPAlgorithmIdentifier.hasAlgorithm("SM9"));
        assertEquals("sm3", EPAlgorithmIdentifier.getAlgorithmName("1.2.156.10197.1.401"));
        assertEquals("sha256WithRSA", EPAlgorithmIdentifier.getAlgorithmName("1.2.840.113549.1.1.11"));
        // The names returned are not brought to one casing: "sm3", "sha256WithRSA" and
        // "SHA1withRSA" each keep their own style, and an uppercase alias maps to the last of
        // these.
        assertEquals("SHA1withRSA", EPAlgorithmIdentifier.getAlgorithmName("SHA1WITHRSAENCRYPTION"));
        assertNull(EPAlgorithmIdentifier.getAlgorithmName("1.2.3"));
    }
}
