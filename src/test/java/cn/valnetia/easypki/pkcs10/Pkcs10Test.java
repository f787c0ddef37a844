/*
 * Builds PKCS#10 certification requests for SM2 and RSA keys through
 * PKCS10CertificateRequestBuilder and lets Bouncy Castle check each one.
 * buildPKCS10CertificationRequest returns a parsed request with no extensions.
 * buildCertificationRequest takes either a private key or a ready content signer, and its result
 * is wrapped in PKCS10CertificationRequest. The shared check asserts the subject, the public key
 * bytes, the signature and the requested key usage.
 */
package cn.valnetia.easypki.pkcs10;

import static org.junit.Assert.*;

import cn.valnetia.easypki.Fixtures;
import cn.valnetia.easypki.operator.BCSM2PrivateKeyContentSigner;

import java.security.KeyPair;
import java.util.Collections;
import java.util.List;

import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.Extensions;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.jcajce.provider.asymmetric.ec.BCECPublicKey;
import org.bouncycastle.jce.interfaces.ECPrivateKey;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaContentVerifierProviderBuilder;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;
import org.junit.Test;

public class Pkcs10Test {

    private static final X500Name NAME = new X500Name("CN=requester,O=test");

    /** BC verifies the request with the key it carries; that key is the caller's; extensions as asked. */
    private static void check(PKCS10CertificationRequest req, KeyPair kp, boolean withExtensions) throws Exception {
        assertEquals(NAME, req.getSubject());
        // Compares encodings, so the request must carry the caller's key unchanged in
        // SubjectPublicKeyInfo form.
        assertArrayEquals(kp.getPublic().getEncoded(), req.getSubjectPublicKeyInfo().getEncoded());
        // The verifier is built from the key inside the request, so this proves the signature
        // matches that key, while the line above ties that key to the caller.
        assertTrue(req.isSignatureValid(new JcaContentVerifierProviderBuilder().setProvider("BC")
                .build(req.getSubjectPublicKeyInfo())));
        Extensions exts = req.getRequestedExtensions(); // the standard PKCS#9 extensionRequest
        // With no requested extensions exts is null and the expected value is null as well;
        // otherwise exactly the digitalSignature key usage must come back.
        assertEquals(withExtensions ? new KeyUsage(KeyUsage.digitalSignature) : null,
                exts == null ? null : KeyUsage.fromExtensions(exts));
    }

    @Test
    public void sm2RequestsVerify() throws Exception {
        KeyPair kp = Fixtures.sm2KeyPair();
        // One critical keyUsage extension with only digitalSignature, shared by the two requests
        // that carry extensions.
        List<Extension> exts = Collections.singletonList(
                new Extension(Extension.keyUsage, true, new KeyUsage(KeyUsage.digitalSignature).getEncoded()));
        // The SM2 overload takes BC key types, hence the casts, and check expects it to add no
        // extensions.
        check(PKCS10CertificateRequestBuilder.buildPKCS10CertificationRequest(NAME, (BCECPublicKey) kp.getPublic(),
                (ECPrivateKey) kp.getPrivate()), kp, false);
        check(new PKCS10CertificationRequest(PKCS10CertificateRequestBuilder.buildCertificationRequest(NAME, exts,
                kp.getPublic(), kp.getPrivate())), kp, true);
        // The same request, signed through a supplied SM2 content signer instead of the raw
        // private key.
        check(new PKCS10CertificationRequest(PKCS10CertificateRequestBuilder.buildCertificationRequest(NAME, exts,
                kp.getPublic(), new BCSM2PrivateKeyContentSigner((ECPrivateKey) kp.getPrivate()))), kp, true);
    }

    @Test
    public void rsaRequestsVerify() throws Exception {
        KeyPair kp = Fixtures.rsaKeyPair();
        List<Extension> exts = Collections.singletonList(
                new Extension(Extension.keyUsage, true, new KeyUsage(KeyUsage.digitalSignature).getEncoded()));
        PKCS10CertificationRequest req = PKCS10CertificateRequestBuilder.buildPKCS10CertificationRequest(NAME,
                kp.getPublic(), kp.getPrivate());
        check(req, kp, false);
        // Given a plain RSA key pair, the builder must choose sha256WithRSAEncryption as the
        // signature algorithm.
        assertEquals(PKCSObjectIdentifiers.sha256WithRSAEncryption, req.getSignatureAlgorithm().getAlgorithm());
        check(new PKCS10CertificationRequest(PKCS10CertificateRequestBuilder.buildCertificationRequest(NAME, exts,
                kp.getPublic(), kp.getPrivate())), kp, true);
        // The content signer comes from BC's JCA builder, so a signer made outside the builder is
        // accepted.
        check(new PKCS10CertificationRequest(PKCS10CertificateRequestBuilder.buildCertificationRequest(NAME, exts,
                kp.getPublic(), new JcaContentSignerBuilder("SHA256withRSA").build(kp.getPrivate()))), kp, true);
    }
}
