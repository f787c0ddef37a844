/*
 * Loads PKCS#12 files into SM2KeyStore and RSAKeyStore and checks that the private key, the
 * end-entity certificate and the whole chain come out. The pkcs12 helper writes one key entry with
 * its chain through the BC KeyStore. The SM2 test also builds a file by hand with
 * PKCS12PfxPduBuilder, holding only an encrypted key bag and one certificate bag. Fixtures
 * supplies the certificates, with the CA key signing the user certificate, and one PIN protects
 * both the store and the key.
 */
package cn.valnetia.easypki.pkcs12;

import static org.junit.Assert.*;

import cn.valnetia.easypki.Fixtures;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.jcajce.provider.asymmetric.ec.BCECPrivateKey;
import org.bouncycastle.pkcs.PKCS12PfxPduBuilder;
import org.bouncycastle.pkcs.bc.BcPKCS12MacCalculatorBuilder;
import org.bouncycastle.pkcs.jcajce.JcaPKCS12SafeBagBuilder;
import org.bouncycastle.pkcs.jcajce.JcePKCSPBEOutputEncryptorBuilder;
import org.bouncycastle.util.encoders.Base64;
import org.junit.Test;

public class Pkcs12Test {

    private static final char[] PIN = "123456".toCharArray();

    /**
     * Writes a single entry under the alias "key", using PIN as both the entry password and the
     * store password; the chain keeps the order of the arguments.
     */
    private static byte[] pkcs12(PrivateKey key, X509Certificate... chain) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12", "BC");
        ks.load(null, null);
        ks.setKeyEntry("key", key, PIN, chain);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ks.store(out, PIN);
        return out.toByteArray();
    }

    /**
     * Compares without regard to order by turning both chains into sets of Base64 DER strings, and
     * the size check stops extra certificates in actual from passing.
     */
    private static void assertChain(List<X509Certificate> actual, X509Certificate... expected) throws Exception {
        Set<String> a = new HashSet<String>();
        Set<String> e = new HashSet<String>();
        for (int i = 0; i < expected.length; i++) {
            a.add(Base64.toBase64String(actual.get(i).getEncoded()));
            e.add(Base64.toBase64String(expected[i].getEncoded()));
        }
        assertEquals(expected.length, actual.size());
        assertEquals(e, a);
    }

    @Test
    public void sm2KeyStoreReadsKeyCertificateAndChain() throws Exception {
        KeyPair ca = Fixtures.sm2KeyPair();
        KeyPair user = Fixtures.sm2KeyPair();
        X509Certificate caCert = Fixtures.selfSigned("sm2 ca", ca);
        X509Certificate userCert = Fixtures.cert("sm2 user", user.getPublic(), "sm2 ca", ca.getPrivate());
        byte[] p12 = pkcs12(user.getPrivate(), userCert, caCert);

        SM2KeyStore ks = new SM2KeyStore();
        ks.loadKeyStore(p12, PIN);
        // SM2 keys are compared by their private scalar, BC's getD against the store's getS.
        assertEquals(((BCECPrivateKey) user.getPrivate()).getD(), ks.getPrivateKey().getS());
        assertArrayEquals(userCert.getEncoded(), ks.getX509Certificate().getEncoded());
        assertChain(ks.getCertificateList(), userCert, caCert);

        // The hand-built file holds a key bag encrypted with the SHA and triple-DES PBE scheme,
        // then a separate certificate bag, with a MAC over both keyed by the same PIN.
        PKCS12PfxPduBuilder pfx = new PKCS12PfxPduBuilder();
        pfx.addData(new JcaPKCS12SafeBagBuilder(user.getPrivate(), new JcePKCSPBEOutputEncryptorBuilder(
                PKCSObjectIdentifiers.pbeWithSHAAnd3_KeyTripleDES_CBC).setProvider("BC").build(PIN)).build());
        pfx.addData(new JcaPKCS12SafeBagBuilder(userCert).build());
        ks = new SM2KeyStore();
        // Only the key is checked here, because this file holds the user certificate alone and no
        // CA.
        ks.loadKeyStore(pfx.build(new BcPKCS12MacCalculatorBuilder(), PIN).getEncoded(), PIN);
        assertEquals(((BCECPrivateKey) user.getPrivate()).getD(), ks.getPrivateKey().getS());
        try {
            // A PIN other than the one used to store must end in KeyStoreException rather than in
            // a key.
            new SM2KeyStore().loadKeyStore(p12, "654321".toCharArray());
            fail("a wrong pin must be refused");
        } catch (KeyStoreException expected) {
        }
    }

    @Test
    public void rsaKeyStoreReadsKeyCertificateAndChain() throws Exception {
        KeyPair user = Fixtures.rsaKeyPair();
        KeyPair ca = Fixtures.sm2KeyPair(); // any issuer will do
        X509Certificate caCert = Fixtures.selfSigned("ca", ca);
        X509Certificate userCert = Fixtures.cert("rsa user", user.getPublic(), "ca", ca.getPrivate());

        RSAKeyStore ks = new RSAKeyStore();
        // RSAKeyStore reads from a stream, where SM2KeyStore took the byte array.
        ks.loadKeyStore(new ByteArrayInputStream(pkcs12(user.getPrivate(), userCert, caCert)), PIN);
        // RSA keys are compared by their full encodings.
        assertArrayEquals(user.getPrivate().getEncoded(), ks.getPrivateKey().getEncoded());
        assertArrayEquals(userCert.getEncoded(), ks.getCertificate().getEncoded());
        assertChain(ks.getCertificateChain(), userCert, caCert);
    }
}
