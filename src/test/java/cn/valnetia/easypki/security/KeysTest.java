/*
 * Checks key creation and parsing. SM2 pairs must satisfy Q = d·G with d in 1..n−1. ECKeyGenerator
 * must rebuild the same private scalar from an SM2PrivateKey, a BigInteger, a PKCS#8 encoding or
 * raw unsigned bytes, and must refuse a zero scalar. ECPrivateKey encodings must round-trip, and
 * RSAPrivateKeyGenerator must read PKCS#8, PKCS#1 and Base64 PKCS#1 keys. Each test makes its own
 * keys or takes them from Fixtures, so the tests share no state and can run in any order.
 */
package cn.valnetia.easypki.security;

import static org.junit.Assert.*;

import cn.valnetia.easypki.Fixtures;
import cn.valnetia.easypki.asn1.ec.ECPrivateKey;
import cn.valnetia.easypki.asn1.sm2.application.SM2PrivateKey;
import cn.valnetia.easypki.crypto.ECKeyGenerator;
import cn.valnetia.easypki.crypto.RSAPrivateKeyGenerator;
import cn.valnetia.easypki.security.ec.ECDomainParametersHelper;

import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.jcajce.provider.asymmetric.ec.BCECPrivateKey;
import org.bouncycastle.jcajce.provider.asymmetric.ec.BCECPublicKey;
import org.bouncycastle.util.BigIntegers;
import org.bouncycastle.util.encoders.Base64;
import org.junit.Test;

public class KeysTest {

    @Test
    public void sm2KeyPairHasQEqualToDTimesG() throws Exception {
        SM2BCKeyPair kp = SM2BCKeyPairGenerator.generateKeyPair();
        BigInteger d = kp.getBCECPrivateKey().getD();
        // A usable scalar lies in 1..n−1; d = 0 or d = n would make Q the point at infinity.
        assertTrue(d.signum() > 0 && d.compareTo(ECDomainParametersHelper.ecc_n) < 0);
        // Normalising puts both points in affine form before they are compared.
        assertEquals(ECDomainParametersHelper.getECPointG().multiply(d).normalize(),
                kp.getBCECPublicKey().getQ().normalize());
    }

    @Test
    public void ecKeyGeneratorRebuildsTheKeyFromEachForm() throws Exception {
        KeyPair kp = Fixtures.sm2KeyPair();
        BigInteger d = ((BCECPrivateKey) kp.getPrivate()).getD();
        BCECPublicKey pub = (BCECPublicKey) kp.getPublic();

        // Each generate overload must give back the fixture's d, so callers can use any of these
        // input forms.
        assertEquals(d, ECKeyGenerator.generate(new SM2PrivateKey(d)).getD());
        assertEquals(d, ECKeyGenerator.generate(d).getD());
        // the PKCS#8-shaped form, as BC encodes it
        assertEquals(d, ECKeyGenerator.generate(kp.getPrivate().getEncoded()).getD());

        BCECPrivateKey byD = ECKeyGenerator.generateByUserD(new SM2PrivateKey(d));
        assertEquals(d, byD.getD());
        // The key was built from d alone, yet its PKCS#8 encoding must carry the uncompressed
        // public point equal to the fixture's Q. This shows generateByUserD derives Q from d.
        assertArrayEquals(pub.getQ().getEncoded(false), org.bouncycastle.asn1.sec.ECPrivateKey.getInstance(
                PrivateKeyInfo.getInstance(byD.getEncoded()).parsePrivateKey()).getPublicKey().getOctets());
        // 32 unsigned bytes with the top bit set are read as a positive d
        BigInteger high = ECDomainParametersHelper.ecc_n.subtract(BigInteger.ONE);
        // asUnsignedByteArray pads to exactly 32 bytes with no extra sign byte, so nothing in the
        // input marks the value as positive.
        assertEquals(high, ECKeyGenerator.generateByUserD(BigIntegers.asUnsignedByteArray(32, high)).getD());
        // the ECPrivateKey structure reads back what it writes, d as an integer or as an octet string
        ASN1ObjectIdentifier sm2 = new ASN1ObjectIdentifier("1.2.156.10197.1.301");
        // The first structure holds only the scalar and curve OID; the second holds 32 raw octets
        // plus the uncompressed point. Each must parse and re-encode to identical bytes.
        for (ECPrivateKey k : new ECPrivateKey[] {new ECPrivateKey(d, sm2),
                new ECPrivateKey(new DEROctetString(BigIntegers.asUnsignedByteArray(32, d)), sm2, pub.getQ().getEncoded(false))}) {
            assertArrayEquals(k.getEncoded(), ECPrivateKey.getInstance(k.getEncoded()).getEncoded());
        }
    }

    @Test(expected = InvalidKeyException.class)
    public void ecKeyGeneratorRefusesNonPositiveD() throws Exception {
        // Zero is outside 1..n−1, so the test passes only if InvalidKeyException is thrown instead
        // of a key being returned.
        ECKeyGenerator.generate(BigInteger.ZERO);
    }

    @Test
    public void rsaKeysAndPrivateKeyFromPkcs1AndPkcs8() throws Exception {
        KeyPair kp = RSAKeyPairGenerator.generateRSAKeyPair(1024);
        // The modulus must have exactly the requested bit length, 1024 here.
        assertEquals(1024, ((RSAPublicKey) kp.getPublic()).getModulus().bitLength());

        PrivateKey key = Fixtures.rsaKeyPair().getPrivate();
        byte[] pkcs8 = key.getEncoded();
        // The PKCS#1 form is the inner RSAPrivateKey structure that parsePrivateKey takes out of
        // the PKCS#8 wrapper, re-encoded on its own.
        byte[] pkcs1 = PrivateKeyInfo.getInstance(pkcs8).parsePrivateKey().toASN1Primitive().getEncoded();
        BigInteger e = ((RSAPrivateKey) key).getPrivateExponent();
        // Matching private exponents show that raw PKCS#8, Base64 PKCS#1 and PKCS#1 with a named
        // provider all give the same key.
        assertEquals(e, ((RSAPrivateKey) RSAPrivateKeyGenerator.buildPrivateKey(pkcs8)).getPrivateExponent());
        assertEquals(e, ((RSAPrivateKey) RSAPrivateKeyGenerator.buildPrivateKey(Base64.toBase64String(pkcs1))).getPrivateExponent());
        assertEquals(e, ((RSAPrivateKey) RSAPrivateKeyGenerator.buildPrivateKey(pkcs1, "BC")).getPrivateExponent());
    }
}
