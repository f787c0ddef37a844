/*
 * Keys, certificates and SM2 ciphertexts built with BouncyCastle for the tests. Loading the class
 * registers the BC provider if it is missing, so the `"BC"` lookups below can succeed. SM2 key
 * pairs are new on each call, while one RSA pair is generated on first use and then reused.
 * `sm2Encrypt` turns BC's raw C1C3C2 output into a DER sequence, and `toC1C3C2` turns that
 * sequence back into the raw layout.
 */
package cn.valnetia.easypki;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.X509Certificate;
import java.security.spec.ECGenParameterSpec;
import java.util.Date;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.jcajce.provider.asymmetric.util.ECUtil;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.util.Arrays;
import org.bouncycastle.util.BigIntegers;

/** Keys and certificates made with BouncyCastle for the tests. */
public final class Fixtures {

    static {
        if (Security.getProvider("BC") == null) {
            Security.addProvider(new BouncyCastleProvider());
        }
    }

    /**
     * Cached by `rsaKeyPair`, which is synchronized, so concurrent first callers still get one
     * 2048-bit pair.
     */
    private static KeyPair rsa;

    private Fixtures() {
    }

    public static KeyPair sm2KeyPair() throws Exception {
        KeyPairGenerator g = KeyPairGenerator.getInstance("EC", "BC");
        g.initialize(new ECGenParameterSpec("sm2p256v1"));
        return g.generateKeyPair();
    }

    public static synchronized KeyPair rsaKeyPair() throws Exception {
        if (rsa == null) {
            KeyPairGenerator g = KeyPairGenerator.getInstance("RSA", "BC");
            g.initialize(2048);
            rsa = g.generateKeyPair();
        }
        return rsa;
    }

    public static X509Certificate selfSigned(String cn, KeyPair kp) throws Exception {
        // The same CN and key serve as both subject and issuer.
        return cert(cn, kp.getPublic(), cn, kp.getPrivate());
    }

    /** Signed with SM3withSM2 or SHA256withRSA by issuerKey. */
    public static X509Certificate cert(String cn, PublicKey subjectKey, String issuerCn, PrivateKey issuerKey)
            throws Exception {
        long now = System.currentTimeMillis();
        // The serial is the current time in milliseconds plus the low 16 bits of the CN hash, so
        // time 1000 with hash bits 5 gives serial 1005. Validity runs from one minute before now
        // to one day after.
        JcaX509v3CertificateBuilder b = new JcaX509v3CertificateBuilder(new X500Name("CN=" + issuerCn),
                BigInteger.valueOf(now).add(BigInteger.valueOf(cn.hashCode() & 0xffff)), new Date(now - 60000),
                new Date(now + 86400000L), new X500Name("CN=" + cn), subjectKey);
        // An issuer key whose algorithm is `RSA` signs with SHA256withRSA, and every other key
        // signs with SM3withSM2.
        String alg = "RSA".equals(issuerKey.getAlgorithm()) ? "SHA256withRSA" : "SM3withSM2";
        return new JcaX509CertificateConverter().setProvider("BC")
                .getCertificate(b.build(new JcaContentSignerBuilder(alg).setProvider("BC").build(issuerKey)));
    }

    /** BC's SM2Engine, in the GM/T 0009 DER form SEQUENCE{x, y, hash, cipherText}. */
    public static byte[] sm2Encrypt(PublicKey pub, byte[] data) throws Exception {
        SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
        engine.init(true, new ParametersWithRandom(ECUtil.generatePublicKeyParameter(pub), new SecureRandom()));
        // `raw` is `0x04 || X(32) || Y(32) || hash(32) || cipher`, where the cipher is as long as
        // the data, so 10 bytes of data give 107 bytes in total.
        byte[] raw = engine.processBlock(data, 0, data.length);
        ASN1EncodableVector v = new ASN1EncodableVector();
        // The leading `0x04` is skipped. Coordinates are read as unsigned values, so a high first
        // byte cannot yield a negative integer.
        v.add(new ASN1Integer(new BigInteger(1, Arrays.copyOfRange(raw, 1, 33))));
        v.add(new ASN1Integer(new BigInteger(1, Arrays.copyOfRange(raw, 33, 65))));
        v.add(new DEROctetString(Arrays.copyOfRange(raw, 65, 97)));
        v.add(new DEROctetString(Arrays.copyOfRange(raw, 97, raw.length)));
        return new DERSequence(v).getEncoded();
    }

    /** The GM/T 0009 DER form back to BC's raw C1C3C2 form. */
    public static byte[] toC1C3C2(byte[] der) {
        ASN1Sequence s = ASN1Sequence.getInstance(der);
        // DER integers drop leading zero bytes, so each coordinate is padded back to 32 bytes to
        // restore the fixed width.
        byte[] x = BigIntegers.asUnsignedByteArray(32, ASN1Integer.getInstance(s.getObjectAt(0)).getPositiveValue());
        byte[] y = BigIntegers.asUnsignedByteArray(32, ASN1Integer.getInstance(s.getObjectAt(1)).getPositiveValue());
        // The bytes are rebuilt as `0x04 || X || Y || hash || cipher`, the inverse of
        // `sm2Encrypt`.
        return Arrays.concatenate(new byte[] {4}, Arrays.concatenate(x, y),
                Arrays.concatenate(DEROctetString.getInstance(s.getObjectAt(2)).getOctets(),
                        DEROctetString.getInstance(s.getObjectAt(3)).getOctets()));
    }
}
