/*
 * Checks EPMessageDigest, the SM3 digest calculator classes and EPHMac against known answers for
 * the input "abc", choosing each algorithm by an OID string. SM3 is also used in its SM2 form:
 * after initPublicKey or initUserID its output, signed as a finished digest by SM2Signature, must
 * verify under BC's SM3withSM2 over the plain message. HMAC instances are initialised once and
 * reused for two rounds, so doFinal must reset them.
 */
package cn.valnetia.easypki.security;

import static org.junit.Assert.*;

import cn.valnetia.easypki.Fixtures;
import cn.valnetia.easypki.digest.LCADigestCalculatorProvider;
import cn.valnetia.easypki.digest.SM3DigestCaculator;

import java.security.InvalidAlgorithmParameterException;
import java.security.KeyPair;
import java.security.Signature;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.jcajce.spec.SM2ParameterSpec;
import org.bouncycastle.jce.interfaces.ECPrivateKey;
import org.bouncycastle.jce.interfaces.ECPublicKey;
import org.bouncycastle.operator.DigestCalculator;
import org.bouncycastle.operator.OperatorCreationException;
import org.bouncycastle.util.encoders.Hex;
import org.junit.Test;

public class DigestTest {

    private static final byte[] ABC = "abc".getBytes();
    private static final String SM3 = "1.2.156.10197.1.401";
    private static final String SM3_ABC = "66c7f0f462eeedd9d1f2d46bdc10e4e24167c4875cf2f7a2297da02b8f4ba8e0";
    private static final String SHA1_ABC = "a9993e364706816aba3e25717850c26c9cd0d89d";
    private static final String SHA256_ABC = "ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad";

    /**
     * Digest of "abc" in one call, hex-encoded to compare with the expected strings.
     */
    private static String md(String oid) throws Exception {
        return Hex.toHexString(EPMessageDigest.getInstance(oid).digest(ABC));
    }

    @Test
    public void messageDigestKnownAnswers() throws Exception {
        assertEquals(SHA1_ABC, md("1.3.14.3.2.26"));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", md("1.2.840.113549.2.5"));
        assertEquals(SHA256_ABC, md("2.16.840.1.101.3.4.2.1"));
        assertEquals("cb00753f45a35e8bb5a03d699ac65007272c32ab0eded1631a8b605a43ff5bed"
                + "8086072ba1e7cc2358baeca134c825a7", md("2.16.840.1.101.3.4.2.2"));
        assertEquals("ddaf35a193617abacc417349ae20413112e6fa4e89a97ea20a9eeee64b55d39a"
                + "2192992a274fc1a836ba3c23a3feebbd454d4423643ce80e2a9ac94fa54ca49f", md("2.16.840.1.101.3.4.2.3"));
        assertEquals(SM3_ABC, md(SM3));
        EPMessageDigest sm3 = EPMessageDigest.getInstance(SM3);
        // Input split across two updates must give the same digest as the single call above.
        sm3.update("a".getBytes());
        sm3.update("bc".getBytes());
        assertEquals(SM3_ABC, Hex.toHexString(sm3.digest()));
    }

    /** SM3 over Z || M: its value signed as a digest is what BC's SM3withSM2 verifies over M. */
    @Test
    public void sm3WithPublicKeyGivesTheSm2SigningDigest() throws Exception {
        KeyPair kp = Fixtures.sm2KeyPair();
        ECPublicKey pub = (ECPublicKey) kp.getPublic();
        byte[] id = "ALICE123@YAHOO.COM".getBytes();
        // Round 0 calls initPublicKey with no ID, and round 1 passes the ID, which BC receives too
        // through SM2ParameterSpec, so both sides must derive the same value.
        for (int withId = 0; withId < 2; withId++) {
            EPMessageDigest d = EPMessageDigest.getInstance(SM3);
            if (withId == 0) {
                d.initPublicKey(pub);
            } else {
                d.initUserID(pub.getQ(), id);
            }
            d.update(ABC);
            SM2Signature signer = new SM2Signature();
            signer.initSign((ECPrivateKey) kp.getPrivate());
            // digestSign takes the finished digest, so the message is not hashed again on the
            // signing side.
            byte[] sig = signer.digestSign(d.digest());
            Signature v = Signature.getInstance("SM3withSM2", "BC");
            if (withId == 1) {
                v.setParameter(new SM2ParameterSpec(id));
            }
            v.initVerify(pub);
            v.update(ABC);
            assertTrue(v.verify(sig));
        }
        EPMessageDigest sha256 = EPMessageDigest.getInstance("2.16.840.1.101.3.4.2.1");
        EPMessageDigest.getInstance(SM3);
        try {
            // A SHA-256 instance must refuse a public key with InvalidAlgorithmParameterException.
            sha256.initPublicKey(pub);
            fail("only an SM3 digest takes a public key");
        } catch (InvalidAlgorithmParameterException expected) {
        }
    }

    /**
     * Writes "abc" to the calculator's stream and reads the digest back as hex.
     */
    private static String calc(DigestCalculator c) throws Exception {
        c.getOutputStream().write(ABC);
        return Hex.toHexString(c.getDigest());
    }

    @Test
    public void digestCalculators() throws Exception {
        SM3DigestCaculator sm3 = new SM3DigestCaculator();
        // The calculator must report the SM3 OID in its algorithm identifier.
        assertEquals(SM3, sm3.getAlgorithmIdentifier().getAlgorithm().getId());
        assertEquals(SM3_ABC, calc(sm3));

        LCADigestCalculatorProvider p = new LCADigestCalculatorProvider();
        // Both SM3 OIDs must give the same SM3 value, and the other two entries use the named SHA
        // constants.
        String[][] cases = {{SM3, SM3_ABC}, {"1.2.156.10197.1.501", SM3_ABC},
            {"2.16.840.1.101.3.4.2.1", SHA256_ABC}, {"1.3.14.3.2.26", SHA1_ABC}};
        for (String[] c : cases) {
            // The OID doubles as the failure message.
            assertEquals(c[0], c[1], calc(p.get(new AlgorithmIdentifier(new ASN1ObjectIdentifier(c[0])))));
        }
        try {
            // This OID must be refused with OperatorCreationException, unlike the four accepted
            // above.
            p.get(new AlgorithmIdentifier(new ASN1ObjectIdentifier("1.2.840.113549.2.5")));
            fail();
        } catch (OperatorCreationException expected) {
        }
    }

    @Test
    public void hmacKnownAnswers() throws Exception {
        // RFC 2202 / RFC 4231 test case 2; HMAC-SM3 as computed by OpenSSL
        String[][] cases = {
            {"1.2.840.113549.2.7", "effcdf6ae5eb2fa2d27416d5f184df9c259a7c79"},
            {"1.3.6.1.5.5.8.1.1", "750c783e6ab0b503eaa86e310a5db738"},
            {"1.2.840.113549.2.9", "5bdcc146bf60754e6a042426089575c75a003f089d2739839dec58b964ec3843"},
            {"1.2.840.113549.2.10", "af45d2e376484031617f78d2b58a6b1b9c7ef464f5a01b47e42ec3736322445e"
                + "8e2240ca5e69e2c78b3239ecfab21649"},
            {"1.2.840.113549.2.11", "164b7a7bfcf819e2e395fbe73b56e0a387bd64222e831fd610270cd7ea250554"
                + "9758bf75c05a994a6d034f65f8f0e6fdcaeab1a34d4a6b4b636e070a38bce737"},
            {"1.2.156.10197.1.401.2", "2e87f1d16862e6d964b50a5200bf2b10b764faa9680a296a2405f24bec39f882"}};
        // Each OID must select an HMAC whose output, for the key and the message given in two
        // parts, equals the listed hex.
        for (String[] c : cases) {
            EPHMac mac = EPHMac.getInstance(c[0]);
            mac.init("Jefe".getBytes());
            for (int round = 0; round < 2; round++) { // doFinal resets for the next message
                mac.update("what do ya want ".getBytes());
                mac.update("for nothing?".getBytes());
                assertEquals(c[0], c[1], Hex.toHexString(mac.doFinal()));
            }
        }
    }
}
