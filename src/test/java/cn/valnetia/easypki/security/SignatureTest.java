/*
 * Cross-checks SM2Signature, RSASignature and the two content signers against BouncyCastle's own
 * Signature and certificate verification. Every signature made here must verify under BC, and
 * BC-made SM2 signatures must verify here. bcVerify and bcSign always ask for the provider named
 * "BC", so that provider must be installed, or getInstance throws. Each test makes fresh signer
 * objects, except where one object is deliberately reused to check re-initialisation.
 */
package cn.valnetia.easypki.security;

import static org.junit.Assert.*;

import cn.valnetia.easypki.Fixtures;
import cn.valnetia.easypki.operator.BCSM2PrivateKeyContentSigner;
import cn.valnetia.easypki.operator.RSAPrivateKeyContentSigner;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.util.Date;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.jcajce.spec.SM2ParameterSpec;
import org.bouncycastle.jce.interfaces.ECPrivateKey;
import org.bouncycastle.jce.interfaces.ECPublicKey;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.jcajce.JcaContentVerifierProviderBuilder;
import org.junit.Test;

public class SignatureTest {

    /**
     * getBytes() uses the platform charset, but the text is plain ASCII, so the bytes are the same
     * on any platform.
     */
    private static final byte[] MSG = "message digest".getBytes();

    /**
     * A null id sends no SM2ParameterSpec, leaving BC on its default user id; this is the case the
     * null entry of the test loop compares against.
     */
    private static boolean bcVerify(String alg, PublicKey pub, byte[] id, byte[] data, byte[] sig) throws Exception {
        Signature v = Signature.getInstance(alg, "BC");
        if (id != null) {
            v.setParameter(new SM2ParameterSpec(id));
        }
        v.initVerify(pub);
        v.update(data);
        return v.verify(sig);
    }

    /**
     * The signing counterpart of bcVerify, always SM3withSM2, which gives BC-made signatures for
     * SM2Signature to verify.
     */
    private static byte[] bcSign(KeyPair kp, byte[] id, byte[] data) throws Exception {
        Signature s = Signature.getInstance("SM3withSM2", "BC");
        if (id != null) {
            s.setParameter(new SM2ParameterSpec(id));
        }
        s.initSign(kp.getPrivate());
        s.update(data);
        return s.sign();
    }

    @Test
    public void sm2SignAndVerifyMatchBouncyCastleWithAndWithoutUserId() throws Exception {
        KeyPair kp = Fixtures.sm2KeyPair();
        X509Certificate cert = Fixtures.selfSigned("sm2", kp);
        // null tests the default user id on both sides; the string gives a different Z value,
        // which both implementations must compute alike.
        for (String id : new String[] {null, "ALICE123@YAHOO.COM"}) {
            byte[] idBytes = id == null ? null : id.getBytes();
            for (int i = 0; i < 6; i++) { // several signatures, so r or s with the top bit set occurs
                SM2Signature signer = new SM2Signature();
                signer.initUserID(id);
                // The first round passes the public key explicitly and later rounds pass the
                // private key alone, so both initSign overloads are checked against BC.
                if (i == 0) {
                    signer.initSign((ECPrivateKey) kp.getPrivate(), (ECPublicKey) kp.getPublic());
                } else {
                    signer.initSign((ECPrivateKey) kp.getPrivate());
                }
                signer.update(MSG);
                assertTrue(bcVerify("SM3withSM2", kp.getPublic(), idBytes, MSG, signer.sign()));
            }
            // true feeds the signed message; false changes the case of one letter, so verify must
            // reject a BC signature made over the original. The false case also exercises the
            // certificate overload of initVerify.
            for (boolean same : new boolean[] {true, false}) {
                SM2Signature verifier = new SM2Signature();
                verifier.initUserID(id);
                if (same) {
                    verifier.initVerify((ECPublicKey) kp.getPublic());
                } else {
                    verifier.initVerify(cert);
                }
                verifier.update(same ? MSG : "message digesT".getBytes());
                assertEquals(same, verifier.verify(bcSign(kp, idBytes, MSG)));
            }
        }
        // one object, initialised and fed for one key, then re-initialised with another private key alone
        KeyPair other = Fixtures.sm2KeyPair();
        SM2Signature signer = new SM2Signature();
        signer.initSign((ECPrivateKey) kp.getPrivate());
        signer.update(MSG);
        // Re-initialising must discard the data fed under the first key, because the signature
        // verifies under other's public key over a single MSG.
        signer.initSign((ECPrivateKey) other.getPrivate());
        signer.update(MSG);
        assertTrue(bcVerify("SM3withSM2", other.getPublic(), null, MSG, signer.sign()));
    }

    /** Both content signers sign a certificate that BouncyCastle then verifies. */
    @Test
    public void contentSignersSignCertificatesBouncyCastleAccepts() throws Exception {
        KeyPair sm2 = Fixtures.sm2KeyPair();
        ContentSigner cs = new BCSM2PrivateKeyContentSigner((ECPrivateKey) sm2.getPrivate());
        assertTrue(certSignedBy(cs, sm2.getPublic()));
        assertTrue(certSignedBy(cs, sm2.getPublic())); // reusable: the buffer is reset
        cs = new BCSM2PrivateKeyContentSigner((ECPrivateKey) sm2.getPrivate(), (ECPublicKey) sm2.getPublic());
        assertTrue(certSignedBy(cs, sm2.getPublic()));

        KeyPair rsa = Fixtures.rsaKeyPair();
        // The RSA signer accepts the algorithm as a name or as a dotted OID; the constructor
        // without one falls back to a default that BC must also accept.
        assertTrue(certSignedBy(new RSAPrivateKeyContentSigner(rsa.getPrivate(), "sha256WithRSA"), rsa.getPublic()));
        assertTrue(certSignedBy(new RSAPrivateKeyContentSigner(rsa.getPrivate(), "1.2.840.113549.1.1.5"), rsa.getPublic()));
        cs = new RSAPrivateKeyContentSigner(rsa.getPrivate());
        assertTrue(certSignedBy(cs, rsa.getPublic()));
        assertTrue(certSignedBy(cs, rsa.getPublic()));
    }

    /**
     * Builds a one-minute self-issued certificate for pub, signed by cs, and has BC verify it with
     * pub. To pass, the algorithm identifier the signer reports must match the signature it
     * produces.
     */
    private static boolean certSignedBy(ContentSigner cs, PublicKey pub) throws Exception {
        X509CertificateHolder h = new JcaX509v3CertificateBuilder(new X500Name("CN=a"), BigInteger.ONE, new Date(),
                new Date(System.currentTimeMillis() + 60000), new X500Name("CN=a"), pub).build(cs);
        return h.isSignatureValid(new JcaContentVerifierProviderBuilder().setProvider("BC").build(pub));
    }

    @Test
    public void rsaSignAndVerify() throws Exception {
        KeyPair kp = Fixtures.rsaKeyPair();
        RSASignature signer = new RSASignature("SHA256withRSA");
        signer.initSign(kp.getPrivate());
        signer.update(MSG);
        byte[] sig = signer.sign();
        // BC verifies the output under the name SHA256withRSA, so RSASignature must produce a
        // standard signature for that algorithm.
        assertTrue(bcVerify("SHA256withRSA", kp.getPublic(), null, MSG, sig));

        X509Certificate cert = Fixtures.selfSigned("rsa", kp);
        RSASignature verifier = new RSASignature("SHA256withRSA");
        // The certificate overload verifies with the certificate's public key. The later
        // initVerify with the bare key re-arms the same object for a second check.
        verifier.initVerify(cert);
        verifier.update(MSG);
        assertTrue(verifier.verify(sig));
        verifier.initVerify(kp.getPublic());
        // One byte instead of MSG must make the same signature fail, so verify depends on the data
        // fed since the last init.
        verifier.update(new byte[] {1});
        assertFalse(verifier.verify(sig));
    }
}
