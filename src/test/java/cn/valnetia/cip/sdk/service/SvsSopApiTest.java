/*
 * Tests the SVS service against the stub CA. Certificates for a single SM2 key, made once per
 * class, are issued by `stub.ca` with chosen validity windows and sent to the certificate,
 * template and CRL checks. Signatures made locally with the easypki `SM2Signature` and
 * `SM2Q7Signature` are sent to `p1Verify` and `p7Verify`, once for every `DataType`, with the
 * matching message and then with other data. Signatures, certificates and key pairs produced by
 * the service are checked locally, including that each certificate verifies under
 * `stub.ca.caCert()`. Calls to `stub.ca.revoke` change the revocation state that later certificate
 * checks, CRL checks and `getCrl` see.
 */
package cn.valnetia.cip.sdk.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import cn.valnetia.cip.sdk.StubTestBase;
import cn.valnetia.cip.sdk.constant.Algorithm;
import cn.valnetia.cip.sdk.constant.DataType;
import cn.valnetia.cip.sdk.constant.DegistEnum;
import cn.valnetia.cip.sdk.constant.SubjectEnum;
import cn.valnetia.cip.sdk.request.sop.svs.CertTemplateVerifyRequest;
import cn.valnetia.cip.sdk.request.sop.svs.CertVerifyContentRequest;
import cn.valnetia.cip.sdk.request.sop.svs.CertificateRequest;
import cn.valnetia.cip.sdk.request.sop.svs.CrlVerifyRequest;
import cn.valnetia.cip.sdk.request.sop.svs.GetCrlRequest;
import cn.valnetia.cip.sdk.request.sop.svs.KeyPairGenerateRequest;
import cn.valnetia.cip.sdk.request.sop.svs.KeypairRevokeRequest;
import cn.valnetia.cip.sdk.request.sop.svs.NetoneCertRequest;
import cn.valnetia.cip.sdk.request.sop.svs.P1SignRequest;
import cn.valnetia.cip.sdk.request.sop.svs.P1VerifyRequest;
import cn.valnetia.cip.sdk.request.sop.svs.P7SignRequest;
import cn.valnetia.cip.sdk.request.sop.svs.P7VerifyRequest;
import cn.valnetia.cip.sdk.response.sop.svs.CertificateResponse;
import cn.valnetia.cip.sdk.response.sop.svs.P1SignResponse;
import cn.valnetia.cip.sdk.response.sop.svs.SvsApplySecretResponse;
import cn.valnetia.cip.sdk.service.impl.SvsSopApiImpl;
import cn.valnetia.easypki.pkcs7.AuthenticatedAttributesBuilder;
import cn.valnetia.easypki.pkcs7.SM2Q7Signature;
import cn.valnetia.easypki.security.SM2BCKeyPair;
import cn.valnetia.easypki.security.SM2BCKeyPairGenerator;
import cn.valnetia.easypki.security.SM2Signature;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import org.apache.commons.codec.binary.Hex;
import org.junit.BeforeClass;
import org.junit.Test;

public class SvsSopApiTest extends StubTestBase {

    private static final byte[] MSG = "svs data".getBytes(StandardCharsets.UTF_8);
    /**
     * Different data, used to show that each verification fails when the data does not match.
     */
    private static final byte[] OTHER = "other data".getBytes(StandardCharsets.UTF_8);
    /**
     * Set by `makeKey` before any test runs and shared by all of them, because `issue` and the P1
     * and P7 tests sign or certify this key.
     */
    private static SM2BCKeyPair key;
    private final SvsSopApi api = new SvsSopApiImpl(client());

    @BeforeClass
    public static void makeKey() throws Exception {
        key = SM2BCKeyPairGenerator.generateKeyPair();
    }

    /** A certificate for the test key from the stand-in CA, valid from..to (ms from now). */
    private static X509Certificate issue(long from, long to) {
        // The subject CN is `signer`, the value that `certVerify` asks the service to match.
        return stub.ca.issue(key.getBCECPublicKey(), "CN=signer,O=test", from, to, null);
    }

    private static String b64(byte[] b) {
        return Base64.getEncoder().encodeToString(b);
    }

    private boolean certVerify(X509Certificate cert) throws Exception {
        CertVerifyContentRequest req = new CertVerifyContentRequest();
        req.setCert(b64(cert.getEncoded()));
        // Besides the chain and revocation checks, the service is asked to confirm that the
        // subject CN equals `signer`.
        req.setSubject(SubjectEnum.CN);
        req.setSubjectValue("signer");
        return api.certVerify(req).getData().getVerifyResult();
    }

    @Test
    public void certVerifyPassesCaCertAndFailsRevokedOrExpired() throws Exception {
        // Valid from one minute ago until one day ahead, so the certificate is current.
        X509Certificate cert = issue(-60000L, 86400000L);
        assertTrue(certVerify(cert));
        // The window runs from two days ago to one day ago, so the certificate has expired.
        assertFalse(certVerify(issue(-2 * 86400000L, -86400000L)));
        stub.ca.revoke(cert.getSerialNumber());
        // The same certificate that passed above now fails, so the check consults the CA's current
        // revocation state.
        assertFalse(certVerify(cert));
    }

    @Test
    public void certTemplateVerifyPassesCaCertAndFailsExpired() throws Exception {
        CertTemplateVerifyRequest req = new CertTemplateVerifyRequest();
        req.setCert(b64(issue(-60000L, 86400000L).getEncoded()));
        assertTrue(api.certTemplateVerify(req).getData().getVerifyResult());
        req.setCert(b64(issue(-2 * 86400000L, -86400000L).getEncoded()));
        assertFalse(api.certTemplateVerify(req).getData().getVerifyResult());
    }

    @Test
    public void crlVerifyFailsRevokedSerialOnly() throws Exception {
        X509Certificate good = issue(-60000L, 86400000L);
        // Both certificates are current, and only `bad` is revoked, so a failure can come only
        // from revocation.
        X509Certificate bad = issue(-60000L, 86400000L);
        stub.ca.revoke(bad.getSerialNumber());
        CrlVerifyRequest req = new CrlVerifyRequest();
        req.setCert(b64(good.getEncoded()));
        assertTrue(api.crlVerify(req).getData().getVerifyResult());
        // With the certificate cleared, the lookup goes by serial alone. The serial is sent as
        // lowercase hex, so serial 255 is sent as `ff`.
        req.setCert(null);
        req.setCertSn(bad.getSerialNumber().toString(16));
        assertFalse(api.crlVerify(req).getData().getVerifyResult());
    }

    @Test
    public void getCrlGivesCaSignedCrlWithRevocation() throws Exception {
        X509Certificate bad = issue(-60000L, 86400000L);
        stub.ca.revoke(bad.getSerialNumber());
        String crl = api.getCrl(new GetCrlRequest()).getData().getCrl();
        // The CRL is Base64 of DER, parsed with the BC provider.
        X509CRL parsed = (X509CRL) CertificateFactory.getInstance("X.509", "BC").generateCRL(new ByteArrayInputStream(Base64.getDecoder().decode(crl)));
        // `verify` throws if the CA key did not sign the CRL.
        parsed.verify(stub.ca.caCert().getPublicKey(), "BC");
        assertNotNull(parsed.getRevokedCertificate(bad.getSerialNumber()));
    }

    /** The data as a caller sends it for the type: the message, or its SM3 digest for DIGEST_ types. */
    private static String encode(DataType type, byte[] msg) throws Exception {
        // For `DIGEST_` types the SM3 digest is what gets sent, rather than the message.
        byte[] b = type.name().startsWith("DIGEST_") ? AuthenticatedAttributesBuilder.makeSM3DigestWithoutPublicKey(msg) : msg;
        // `ORIGINAL` sends the bytes as UTF-8 text, a type name ending in HEX sends lowercase hex
        // (the byte `0x0a` becomes `0a`), and every other type sends Base64.
        return type == DataType.ORIGINAL ? new String(b, StandardCharsets.UTF_8) : type.name().endsWith("HEX") ? Hex.encodeHexString(b) : b64(b);
    }

    @Test
    public void p1VerifyChecksEasypkiSignatureForEachDataType() throws Exception {
        X509Certificate cert = issue(-60000L, 86400000L);
        for (DataType type : DataType.values()) {
            SM2Signature signer = new SM2Signature();
            signer.initSign(key.getBCECPrivateKey(), key.getBCECPublicKey());
            byte[] sig;
            // For `DIGEST_` types the signature is made over the SM3 digest with `digestSign`,
            // matching data sent as a digest. The other types sign the raw message through
            // `update` and `sign`.
            if (type.name().startsWith("DIGEST_")) {
                sig = signer.digestSign(AuthenticatedAttributesBuilder.makeSM3DigestWithoutPublicKey(MSG));
            } else {
                signer.update(MSG);
                sig = signer.sign();
            }
            P1VerifyRequest req = new P1VerifyRequest();
            req.setCert(b64(cert.getEncoded()));
            req.setSignature(b64(sig));
            req.setDataType(type);
            req.setDigestAlgorithm(DegistEnum.SM3);
            req.setData(encode(type, MSG));
            // The type name is the assertion message, so a failure names the data type that broke.
            assertTrue(type.name(), api.p1Verify(req).getData().getVerifyResult());
            req.setData(encode(type, OTHER));
            assertFalse(type.name(), api.p1Verify(req).getData().getVerifyResult());
        }
    }

    @Test
    public void p7VerifyChecksEasypkiQ7SignatureForEachDataType() throws Exception {
        SM2Q7Signature q7 = new SM2Q7Signature();
        q7.initSign(key.getBCECPrivateKey());
        q7.addSigner(issue(-60000L, 86400000L));
        q7.update(MSG);
        // `sign(false)` gives a detached signature, so the content must come from `req.setData`.
        // The same signature is reused for every data type.
        String detached = b64(q7.sign(false));
        for (DataType type : DataType.values()) {
            P7VerifyRequest req = new P7VerifyRequest();
            req.setSignature(detached);
            req.setDataType(type);
            req.setData(encode(type, MSG));
            assertTrue(type.name(), api.p7Verify(req).getData().getVerifyResult());
            req.setData(encode(type, OTHER));
            assertFalse(type.name(), api.p7Verify(req).getData().getVerifyResult());
        }
    }

    @Test
    public void p1SignVerifiesWithCaIssuedSvsCert() throws Exception {
        P1SignRequest req = new P1SignRequest();
        req.setData(new String(MSG, StandardCharsets.UTF_8));
        req.setDataType(DataType.ORIGINAL);
        P1SignResponse.Result signed = api.p1Sign(req).getData();
        X509Certificate svs = cert(signed.getCert());
        // `verify` throws unless the CA issued the certificate the service signed with.
        svs.verify(stub.ca.caCert().getPublicKey(), "BC");
        SM2Signature verifier = new SM2Signature();
        verifier.initVerify(svs);
        verifier.update(MSG);
        // The P1 signature must verify over the raw message under the service's own certificate.
        assertTrue(verifier.verify(Base64.getDecoder().decode(signed.getSignature())));
    }

    @Test
    public void p7SignVerifiesWithCaIssuedSvsCert() throws Exception {
        P7SignRequest req = new P7SignRequest();
        req.setData(b64(MSG));
        req.setDataType(DataType.BASE64);
        req.setDigestAlgorithm(DegistEnum.SM3);
        // With attach set, the content is embedded, so `verify(..., true)` and `getPrimaryContent`
        // can recover `MSG` without the data being supplied again.
        req.setAttach(true);
        P1SignResponse.Result signed = api.p7Sign(req).getData();
        SM2Q7Signature q7 = new SM2Q7Signature();
        assertTrue(q7.verify(signed.getSignature(), true));
        assertArrayEquals(MSG, q7.getPrimaryContent());
        // The certificate returned beside the signature must be the same one embedded as the
        // signer.
        assertArrayEquals(Base64.getDecoder().decode(signed.getCert()), q7.getSignerCert().getEncoded());
        q7.getSignerCert().verify(stub.ca.caCert().getPublicKey(), "BC");
    }

    private SvsApplySecretResponse.Result generate(Algorithm algorithm, int size) throws Exception {
        KeyPairGenerateRequest req = new KeyPairGenerateRequest();
        req.setAlgorithm(algorithm);
        req.setKeySize(size);
        return api.keyPairGenerate(req).getData();
    }

    @Test
    public void keyPairGenerateMakesKeyPairOfAskedAlgorithmAndSize() throws Exception {
        // A 1024-bit RSA pair comes back as Base64, with the public key in X.509
        // SubjectPublicKeyInfo form and the private key in PKCS#8 form.
        SvsApplySecretResponse.Result rsa = generate(Algorithm.RSA, 1024);
        KeyFactory kf = KeyFactory.getInstance("RSA");
        RSAPublicKey pub = (RSAPublicKey) kf.generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(rsa.getPublicKey())));
        RSAPrivateKey priv = (RSAPrivateKey) kf.generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(rsa.getPrivateKey())));
        assertEquals(1024, pub.getModulus().bitLength());
        // An equal modulus ties the private key to the public key.
        assertEquals(pub.getModulus(), priv.getModulus());
    }

    private CertificateResponse.Result certByIndex(String index) throws Exception {
        NetoneCertRequest req = new NetoneCertRequest();
        req.setKeyIndex(index);
        return api.certByIndex(req).getData();
    }

    @Test
    public void certByIndexCertifiesTheKeyAtIndex() throws Exception {
        SvsApplySecretResponse.Result sm2 = generate(Algorithm.SM2, 256);
        // The index ID returned by `generate` selects the key, and its certificate must carry
        // exactly the public key bytes that `generate` returned.
        X509Certificate cert = cert(certByIndex(sm2.getIndexId()).getCert());
        assertArrayEquals(Base64.getDecoder().decode(sm2.getPublicKey()), cert.getPublicKey().getEncoded());
        cert.verify(stub.ca.caCert().getPublicKey(), "BC");
    }

    @Test
    public void revokeKeyPairSaysWhetherTheKeyWasThere() throws Exception {
        KeypairRevokeRequest req = new KeypairRevokeRequest();
        req.setIndexId(generate(Algorithm.SM2, 256).getIndexId());
        assertTrue(api.revokeKeyPair(req).getData().getResult());
        // The first revoke removes the key, so a second revoke of the same index reports false.
        assertFalse(api.revokeKeyPair(req).getData().getResult());
    }

    @Test
    public void certByAppGivesTheAppsCaIssuedCert() throws Exception {
        X509Certificate cert = cert(api.certByApp(new CertificateRequest()).getData().getCert());
        // The application's certificate has `CN=app` in its subject and must verify under the CA
        // key.
        assertTrue(cert.getSubjectX500Principal().getName().contains("CN=app"));
        cert.verify(stub.ca.caCert().getPublicKey(), "BC");
    }
}
