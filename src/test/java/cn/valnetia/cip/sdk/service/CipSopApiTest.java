/*
 * Tests the CIP card service by checking what it returns against local BouncyCastle and JCA
 * computations. Signatures are checked against the card's exported SM2 public key, and encryption
 * is checked by round trips. The HMAC is compared with a local Mac built from the card key held by
 * `stub.cards`, and the PKCS#10 output is parsed and checked against the card's signing key. The
 * private helpers `sign`, `verify`, `export` and `apply` each fill a request for one card index
 * and unwrap `getData()`. Only the tests that replace keys touch indexes 5 and 7, so the other
 * tests never see keys that these tests change.
 */
package cn.valnetia.cip.sdk.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.valnetia.cip.sdk.StubTestBase;
import cn.valnetia.cip.sdk.request.sop.cip.ApiByteCipDecryptSm2Request;
import cn.valnetia.cip.sdk.request.sop.cip.ApiByteCipEncryptHMACAlgorithmRequest;
import cn.valnetia.cip.sdk.request.sop.cip.ApiByteCipEncryptSm2Request;
import cn.valnetia.cip.sdk.request.sop.cip.ApiByteCipSignSm2Request;
import cn.valnetia.cip.sdk.request.sop.cip.ApiByteCipVerifySm2Request;
import cn.valnetia.cip.sdk.request.sop.cip.HmacAlgorithmEnum;
import cn.valnetia.cip.sdk.request.sop.cip.KeyPairApplyRequest;
import cn.valnetia.cip.sdk.request.sop.cip.KeyPairImportRequest;
import cn.valnetia.cip.sdk.request.sop.cip.KeyPairRecoverRequest;
import cn.valnetia.cip.sdk.request.sop.cip.KeyUsageType;
import cn.valnetia.cip.sdk.request.sop.cip.P10GenRequest;
import cn.valnetia.cip.sdk.request.sop.cip.RandomGenRequest;
import cn.valnetia.cip.sdk.request.sop.cip.Sm2PubExportRequest;
import cn.valnetia.cip.sdk.request.sop.cip.SymmetricDecryptRequest;
import cn.valnetia.cip.sdk.request.sop.cip.SymmetricEncryptRequest;
import cn.valnetia.cip.sdk.response.sop.cip.Sm2PubExportResponse;
import cn.valnetia.cip.sdk.service.impl.CipSopApiImpl;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.operator.jcajce.JcaContentVerifierProviderBuilder;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;
import org.bouncycastle.util.Arrays;
import org.bouncycastle.util.BigIntegers;
import org.junit.Test;

public class CipSopApiTest extends StubTestBase {

    /**
     * SM2 curve parameters, used by `sm2Verify` and by the import test to derive a public point
     * from a locally chosen private scalar.
     */
    private static final X9ECParameters SM2 = GMNamedCurves.getByName("sm2p256v1");
    /**
     * JUnit 4 builds a new test instance for each test method, so each test gets its own API
     * object over the client inherited from `StubTestBase`.
     */
    private final CipSopApi api = new CipSopApiImpl(client());

    @Test
    public void signVerifiesWithExportedKeyAndVerifyChecksDigest() throws Exception {
        // The card signs the given bytes directly as the digest, so the 32-byte SHA-256 output
        // serves as the value `e` in `sm2Verify`.
        byte[] digest = sha256("sign me");
        byte[] sig = sign(0, digest);
        Sm2PubExportResponse.Result pub = export(0, KeyUsageType.SIGNATURE);
        // Local verification under the exported key shows that the card signed with its SIGNATURE
        // key at index 0.
        assertTrue(sm2Verify(pub.getPubX(), pub.getPubY(), digest, sig));

        assertTrue(verify(0, digest, sig));
        // A different digest must fail, which shows that the service compares the digest and does
        // more than parse the signature.
        assertFalse(verify(0, sha256("other"), sig));
    }

    @Test
    public void encryptThenDecryptGivesPlaintext() throws Exception {
        byte[] plain = "sm2 round trip".getBytes(StandardCharsets.UTF_8);
        ApiByteCipEncryptSm2Request enc = new ApiByteCipEncryptSm2Request();
        enc.setCipIndex(0);
        enc.setKeyUsageType(KeyUsageType.ENCRYPTION);
        enc.setEncryptData(plain);
        // If the ciphertext differed from nothing but the plaintext echoed back, the round trip
        // below would pass trivially, so this check rules that out.
        byte[] cipher = api.SDF_EncryptWithPadding(enc).getData().getEncryptedData();
        assertFalse(Arrays.areEqual(plain, cipher));

        ApiByteCipDecryptSm2Request dec = new ApiByteCipDecryptSm2Request();
        dec.setCipIndex(0);
        dec.setKeyUsageType(KeyUsageType.ENCRYPTION);
        dec.setDecryptData(cipher);
        assertArrayEquals(plain, api.SDF_DecryptWithUnpadding(dec).getData().getDecryptedData());
    }

    @Test
    public void hmacEqualsLocalHmacWithCardKey() throws Exception {
        byte[] data = "mac data".getBytes(StandardCharsets.UTF_8);
        ApiByteCipEncryptHMACAlgorithmRequest req = new ApiByteCipEncryptHMACAlgorithmRequest();
        req.setCipIndex(1);
        req.setMacData(data);
        req.setHmacAlgorithm(HmacAlgorithmEnum.HMAC_SHA256);
        // The service returns the MAC in the field named `getDecryptedData`.
        byte[] mac = api.HMAC_ALGORITHM(req).getData().getDecryptedData();
        Mac local = Mac.getInstance("HmacSHA256");
        // The local HMAC key is card 1's symmetric key as held by the stub, so equal outputs show
        // that the service used that key.
        local.init(new SecretKeySpec(stub.cards.symmetricKey(1), "HmacSHA256"));
        assertArrayEquals(local.doFinal(data), mac);
    }

    @Test
    public void randomHasNLengthBytes() throws Exception {
        RandomGenRequest req = new RandomGenRequest();
        req.setnLength(48);
        assertEquals(48, api.random(req).getData().getData().length);
    }

    @Test
    public void p10IsForSubjectAndSignedByCardKey() throws Exception {
        P10GenRequest req = new P10GenRequest();
        req.setCipIndex(2);
        req.setSubject("CN=测试,O=valnetia,C=CN");
        // `p10` comes back as Base64 of the DER request.
        PKCS10CertificationRequest p10 = new PKCS10CertificationRequest(Base64.getDecoder().decode(api.p10gen(req).getData().getP10()));
        assertEquals(new X500Name("CN=测试,O=valnetia,C=CN"), p10.getSubject());
        // The request's own signature must verify under the public key it carries.
        assertTrue(p10.isSignatureValid(new JcaContentVerifierProviderBuilder().setProvider("BC").build(p10.getSubjectPublicKeyInfo())));
        Sm2PubExportResponse.Result pub = export(2, KeyUsageType.SIGNATURE);
        // The key bytes in the CSR are the uncompressed point `0x04 || X || Y`, which is 65 bytes,
        // so the CSR must carry card 2's signing key.
        assertArrayEquals(Arrays.concatenate(new byte[]{4}, pub.getPubX(), pub.getPubY()), p10.getSubjectPublicKeyInfo().getPublicKeyData().getBytes());
    }

    @Test
    public void symmetricEncryptThenDecryptGivesPlaintext() throws Exception {
        // The text is 35 bytes, which spans three 16-byte SM4 blocks, so the multi-block path is
        // exercised.
        byte[] plain = "sm4 round trip, more than one block".getBytes(StandardCharsets.UTF_8);
        SymmetricEncryptRequest enc = new SymmetricEncryptRequest();
        enc.setCipIndex(0);
        enc.setData(plain);
        byte[] cipher = api.symmetricEncrypt(enc).getData().getEncryptedData();
        assertFalse(Arrays.areEqual(plain, cipher));
        SymmetricDecryptRequest dec = new SymmetricDecryptRequest();
        dec.setCipIndex(0);
        dec.setData(cipher);
        assertArrayEquals(plain, api.symmetricDecrypt(dec).getData().getDecryptedData());
    }

    @Test
    public void keyPairApplyMakesNewKeysAndRecoverRestoresThem() throws Exception {
        byte[] before = export(5, KeyUsageType.SIGNATURE).getPubX();
        // Index 5 already holds a key, because the export succeeded. With repeat set to false the
        // apply is refused and the public X stays the same.
        assertFalse(apply(5, false));
        assertArrayEquals(before, export(5, KeyUsageType.SIGNATURE).getPubX());
        // With repeat set to true a new pair replaces the old one, so X changes.
        assertTrue(apply(5, true));
        assertFalse(Arrays.areEqual(before, export(5, KeyUsageType.SIGNATURE).getPubX()));

        KeyPairRecoverRequest recover = new KeyPairRecoverRequest();
        recover.setCipIndex(5);
        // Recovery must bring back the key pair from before the apply, checked by X equal to
        // `before`.
        assertTrue(api.keyPairRecover(recover).getData().getRecoverResult());
        assertArrayEquals(before, export(5, KeyUsageType.SIGNATURE).getPubX());
    }

    @Test
    public void importedKeySignsForItsPublicKey() throws Exception {
        // `d` is drawn from [1, n-1], the range of valid SM2 private scalars, and `q = d·G` is its
        // public point.
        BigInteger d = BigIntegers.createRandomInRange(BigInteger.ONE, SM2.getN().subtract(BigInteger.ONE), new SecureRandom());
        ECPoint q = SM2.getG().multiply(d).normalize();
        // Coordinates are written as 32-byte big-endian values padded on the left with zeros, the
        // fixed width the import request carries.
        byte[] x = BigIntegers.asUnsignedByteArray(32, q.getAffineXCoord().toBigInteger());
        byte[] y = BigIntegers.asUnsignedByteArray(32, q.getAffineYCoord().toBigInteger());
        KeyPairImportRequest req = new KeyPairImportRequest();
        req.setCipIndex(7);
        req.setKeyUsageType(KeyUsageType.SIGNATURE);
        req.setPrivateKey(BigIntegers.asUnsignedByteArray(32, d));
        req.setPubX(x);
        req.setPubY(y);
        assertTrue(api.keyPairImport(req).getData().getImportResult());

        byte[] digest = sha256("imported");
        // A card-7 signature that verifies under the locally derived point shows that the card
        // signs with the imported private key.
        assertTrue(sm2Verify(x, y, digest, sign(7, digest)));
        assertArrayEquals(y, export(7, KeyUsageType.SIGNATURE).getPubY());
    }

    private byte[] sign(int card, byte[] digest) throws Exception {
        ApiByteCipSignSm2Request req = new ApiByteCipSignSm2Request();
        req.setCipIndex(card);
        req.setSignData(digest);
        // The returned signature is DER `SEQUENCE{r, s}`, the form that `sm2Verify` parses.
        return api.SDF_InternalSign_ECC(req).getData().getSignedData();
    }

    private boolean verify(int card, byte[] digest, byte[] sig) throws Exception {
        ApiByteCipVerifySm2Request req = new ApiByteCipVerifySm2Request();
        req.setCipIndex(card);
        req.setSignData(digest);
        req.setSignedData(sig);
        return api.SDF_InternalVerify_ECC(req).getData().getVerifyResult();
    }

    private Sm2PubExportResponse.Result export(int card, KeyUsageType usage) throws Exception {
        Sm2PubExportRequest req = new Sm2PubExportRequest();
        req.setCipIndex(card);
        req.setKeyUsageType(usage);
        Sm2PubExportResponse.Result pub = api.sm2PubExport(req).getData();
        // Every test that exports also checks that X is exactly 32 bytes.
        assertEquals(32, pub.getPubX().length);
        return pub;
    }

    private boolean apply(int card, boolean repeat) throws Exception {
        KeyPairApplyRequest req = new KeyPairApplyRequest();
        req.setCipIndex(card);
        // `repeat` decides whether an existing key pair at the index may be replaced, as the apply
        // test shows.
        req.setRepeat(repeat);
        return api.keyPairApply(req).getData().getApplyResult();
    }

    private static byte[] sha256(String s) throws Exception {
        return MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8));
    }

    /** SM2 verification over the digest as given (the card signs it without a Z value). */
    private static boolean sm2Verify(byte[] x, byte[] y, byte[] digest, byte[] der) {
        // The signature is DER `SEQUENCE{r, s}`.
        ASN1Sequence seq = ASN1Sequence.getInstance(der);
        BigInteger r = ASN1Integer.getInstance(seq.getObjectAt(0)).getValue();
        BigInteger s = ASN1Integer.getInstance(seq.getObjectAt(1)).getValue();
        ECPoint q = SM2.getCurve().createPoint(new BigInteger(1, x), new BigInteger(1, y));
        // SM2 verification computes `t = (r + s) mod n` and the point `s·G + t·Q`, then takes that
        // point's affine x as `x1`.
        BigInteger x1 = SM2.getG().multiply(s).add(q.multiply(r.add(s).mod(SM2.getN()))).normalize().getAffineXCoord().toBigInteger();
        // The signature holds when `(e + x1) mod n` equals `r`, where `e` is the digest read as an
        // unsigned integer.
        return new BigInteger(1, digest).add(x1).mod(SM2.getN()).equals(r);
    }
}
