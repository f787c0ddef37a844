/*
 * Starts one stub server before a test class runs and stops it after the last test. Subclasses
 * reach it through the static stub field and use helpers to build a client for it, encode a
 * PKCS#10 request and parse a returned certificate. Because the field is static, whatever the stub
 * records during one test remains visible to the other tests of the same class.
 */
package cn.valnetia.cip.sdk;

import cipstub.CipStubServer;
import cn.valnetia.easypki.pkcs10.PKCS10CertificateRequestBuilder;

import java.io.ByteArrayInputStream;
import java.security.KeyPair;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Base64;

import org.bouncycastle.asn1.x500.X500Name;
import org.junit.AfterClass;
import org.junit.BeforeClass;

/** A CIP stand-in (app key "app", secret "secret") running for the test class, and what the tests make for it. */
public abstract class StubTestBase {

    protected static CipStubServer stub;

    @BeforeClass
    public static void startStub() throws Exception {
        // Same app key and secret as client() uses, with region r1.
        stub = new CipStubServer("app", "secret", 0, "r1").start();
    }

    @AfterClass
    public static void stopStub() {
        stub.stop();
    }

    /**
     * Each call builds a new client with the default settings.
     */
    protected static DefaultApiClient client() {
        return new DefaultApiClient(stub.url(), "app", "secret");
    }

    /** Base64 PKCS#10 made by easypki's builder. */
    protected static String p10(String dn, KeyPair kp) throws Exception {
        // The request is self-signed with the key pair's private key, DER-encoded and then
        // Base64-encoded as the API expects.
        return Base64.getEncoder().encodeToString(PKCS10CertificateRequestBuilder
                .buildPKCS10CertificationRequest(new X500Name(dn), kp.getPublic(), kp.getPrivate()).getEncoded());
    }

    protected static X509Certificate cert(String base64) throws Exception {
        // Parsing names the BC provider, which has to be registered already or getInstance throws.
        return (X509Certificate) CertificateFactory.getInstance("X.509", "BC")
                .generateCertificate(new ByteArrayInputStream(Base64.getDecoder().decode(base64)));
    }
}
