/*
 * Wraps a java.security.KeyStore that holds RSA keys and certificates. The no-argument constructor
 * selects PKCS12 from the Bouncy Castle provider and registers that provider if it is missing,
 * while the other constructor takes any type from the installed providers. loadKeyStore must be
 * called first; it stores the PIN that getPrivateKey later uses as the key password. Each accessor
 * scans aliases and considers only key entries.
 */
package cn.valnetia.easypki.pkcs12;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Security;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class RSAKeyStore {
    private KeyStore keyStore = null;

    private char[] pin = null;

    public RSAKeyStore() {
        initialize();
    }

    public RSAKeyStore(String type) {
        try {
            keyStore = KeyStore.getInstance(type);
        } catch (KeyStoreException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    private void initialize() {
        try {
            // The check means repeated construction installs the Bouncy Castle provider at most
            // once.
            if (Security.getProvider(BouncyCastleProvider.PROVIDER_NAME) == null) {
                Security.addProvider(new BouncyCastleProvider());
            }
            keyStore = KeyStore.getInstance("PKCS12", BouncyCastleProvider.PROVIDER_NAME);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The array reference itself is stored, so clearing the caller's array afterwards changes the
     * password used by getPrivateKey.
     */
    public void loadKeyStore(InputStream inputStream, char[] pin) throws IOException, NoSuchAlgorithmException, CertificateException {
        this.pin = pin;
        keyStore.load(inputStream ,pin);
    }

    public List<X509Certificate> getCertificateChain() throws KeyStoreException {
        // Concatenates the chains of every key entry, in alias enumeration order, into a single
        // list.
        List<X509Certificate> chain = new ArrayList<>();
        Enumeration enu = keyStore.aliases();
        while (enu.hasMoreElements()) {
            String alias = (String) enu.nextElement();
            if (keyStore.isKeyEntry(alias)) {
                for(Certificate cert :keyStore.getCertificateChain(alias)){
                    chain.add((X509Certificate) cert);
                }
            }
        }
        // Returns null rather than an empty list when no key entry has a chain.
        return chain.size() > 0 ? chain : null;
    }

    /**
     * Returns the certificate of the first key-entry alias, or null when no key entry exists.
     */
    public X509Certificate getCertificate() throws KeyStoreException{
        Certificate cert = null;
        Enumeration enu = keyStore.aliases();
        while (enu.hasMoreElements()) {
            String alias = (String) enu.nextElement();
            if (keyStore.isKeyEntry(alias)) {
                cert = keyStore.getCertificate(alias);
                break;
            }
        }
        return (X509Certificate) cert;
    }

    public PrivateKey getPrivateKey() throws KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException {
        PrivateKey prvKey = null;
        Enumeration enu = keyStore.aliases();
        while (enu.hasMoreElements()) {
            String alias = (String) enu.nextElement();
            if (keyStore.isKeyEntry(alias)) {
                // The load PIN doubles as the key password; the loop stops at the first alias
                // whose key is recovered.
                prvKey = (PrivateKey) keyStore.getKey(alias, pin);
                if(prvKey != null){
                    break;
                }
            }
        }
        return prvKey;
    }
}
