package cn.valnetia.cip.sdk.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import cipstub.CipStubServer;
import cn.valnetia.cip.sdk.DefaultApiClient;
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
import cn.valnetia.cip.sdk.response.sop.svs.NetoneCertResponse;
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
import java.security.PublicKey;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.Date;

import org.apache.commons.codec.binary.Hex;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class SvsSopApiTest {

    private static final byte[] MSG = "svs data".getBytes(StandardCharsets.UTF_8);
    private static final byte[] OTHER = "other data".getBytes(StandardCharsets.UTF_8);
    private static CipStubServer stub;
    private static SvsSopApi api;
    private static SM2BCKeyPair key;

    @BeforeClass
    public static void start() throws Exception {
        stub = new CipStubServer("app", "secret", 0, "r1").start();
        api = new SvsSopApiImpl(new DefaultApiClient("http://127.0.0.1:" + stub.getPort() + "/rest/cip/kitty/%s/sop", "app", "secret"));
        key = SM2BCKeyPairGenerator.generateKeyPair();
    }

    @AfterClass
    public static void stop() {
        stub.stop();
    }

    /** A certificate for the test key from the stand-in CA, valid from..to (ms from now). */
    private static X509Certificate issue(long from, long to) throws Exception {
        long now = System.currentTimeMillis();
        return cert(stub.ca.issue(SubjectPublicKeyInfo.getInstance(key.getBCECPublicKey().getEncoded()), "CN=signer,O=test",
                new Date(now + from), new Date(now + to), null, null).getEncoded());
    }

    private static X509Certificate cert(byte[] der) throws Exception {
        return (X509Certificate) CertificateFactory.getInstance("X.509", "BC").generateCertificate(new ByteArrayInputStream(der));
    }

    private static String b64(byte[] b) {
        return Base64.getEncoder().encodeToString(b);
    }

    /** The data as a caller sends it for the type: the message, or its SM3 digest for DIGEST_ types. */
    private static String encode(DataType type, byte[] msg) throws Exception {
        byte[] b = type.name().startsWith("DIGEST_") ? AuthenticatedAttributesBuilder.makeSM3DigestWithoutPublicKey(msg) : msg;
        return type == DataType.ORIGINAL ? new String(b, StandardCharsets.UTF_8) : type.name().endsWith("HEX") ? Hex.encodeHexString(b) : b64(b);
    }

    private static boolean certVerify(X509Certificate cert) throws Exception {
        CertVerifyContentRequest req = new CertVerifyContentRequest();
        req.setCert(b64(cert.getEncoded()));
        req.setSubject(SubjectEnum.CN);
        req.setSubjectValue("signer");
        return api.certVerify(req).getData().getVerifyResult();
    }

    @Test
    public void certVerifyPassesCaCertAndFailsRevokedOrExpired() throws Exception {
        X509Certificate cert = issue(-60000L, 86400000L);
        assertTrue(certVerify(cert));
        assertFalse(certVerify(issue(-2 * 86400000L, -86400000L)));
        stub.ca.revoke(cert.getSerialNumber());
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
        X509Certificate bad = issue(-60000L, 86400000L);
        stub.ca.revoke(bad.getSerialNumber());
        CrlVerifyRequest req = new CrlVerifyRequest();
        req.setCert(b64(good.getEncoded()));
        assertTrue(api.crlVerify(req).getData().getVerifyResult());
        req.setCert(null);
        req.setCertSn(bad.getSerialNumber().toString(16));
        assertFalse(api.crlVerify(req).getData().getVerifyResult());
    }

    @Test
    public void getCrlGivesCaSignedCrlWithRevocation() throws Exception {
        X509Certificate bad = issue(-60000L, 86400000L);
        stub.ca.revoke(bad.getSerialNumber());
        String crl = api.getCrl(new GetCrlRequest()).getData().getCrl();
        X509CRL parsed = (X509CRL) CertificateFactory.getInstance("X.509", "BC").generateCRL(new ByteArrayInputStream(Base64.getDecoder().decode(crl)));
        parsed.verify(stub.ca.caCert().getPublicKey(), "BC");
        assertNotNull(parsed.getRevokedCertificate(bad.getSerialNumber()));
    }

    @Test
    public void p1VerifyChecksEasypkiSignatureForEachDataType() throws Exception {
        X509Certificate cert = issue(-60000L, 86400000L);
        for (DataType type : DataType.values()) {
            SM2Signature signer = new SM2Signature();
            signer.initSign(key.getBCECPrivateKey(), key.getBCECPublicKey());
            byte[] sig;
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
        X509Certificate svs = cert(Base64.getDecoder().decode(signed.getCert()));
        svs.verify(stub.ca.caCert().getPublicKey(), "BC");
        SM2Signature verifier = new SM2Signature();
        verifier.initVerify(svs);
        verifier.update(MSG);
        assertTrue(verifier.verify(Base64.getDecoder().decode(signed.getSignature())));
    }

    @Test
    public void p7SignVerifiesWithCaIssuedSvsCert() throws Exception {
        P7SignRequest req = new P7SignRequest();
        req.setData(b64(MSG));
        req.setDataType(DataType.BASE64);
        req.setDigestAlgorithm(DegistEnum.SM3);
        req.setAttach(true);
        P1SignResponse.Result signed = api.p7Sign(req).getData();
        SM2Q7Signature q7 = new SM2Q7Signature();
        assertTrue(q7.verify(signed.getSignature(), true));
        assertArrayEquals(MSG, q7.getPrimaryContent());
        assertArrayEquals(Base64.getDecoder().decode(signed.getCert()), q7.getSignerCert().getEncoded());
        q7.getSignerCert().verify(stub.ca.caCert().getPublicKey(), "BC");
    }

    private static SvsApplySecretResponse.Result generate(Algorithm algorithm, int size) throws Exception {
        KeyPairGenerateRequest req = new KeyPairGenerateRequest();
        req.setAlgorithm(algorithm);
        req.setKeySize(size);
        return api.keyPairGenerate(req).getData();
    }

    @Test
    public void keyPairGenerateMakesKeyOfAskedAlgorithmAndSize() throws Exception {
        SvsApplySecretResponse.Result rsa = generate(Algorithm.RSA, 1024);
        PublicKey pub = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(rsa.getPublicKey())));
        assertEquals(1024, ((RSAPublicKey) pub).getModulus().bitLength());
        assertNotNull(rsa.getPrivateKey());
        assertEquals(16, Base64.getDecoder().decode(generate(Algorithm.SM4, 128).getSecretKey()).length);
    }

    private static NetoneCertResponse certByIndex(String index) throws Exception {
        NetoneCertRequest req = new NetoneCertRequest();
        req.setKeyIndex(index);
        return api.certByIndex(req);
    }

    @Test
    public void certByIndexCertifiesTheKeyAtIndex() throws Exception {
        SvsApplySecretResponse.Result sm2 = generate(Algorithm.SM2, 256);
        CertificateResponse.Result got = certByIndex(sm2.getIndexId()).getData();
        X509Certificate cert = cert(Base64.getDecoder().decode(got.getCert()));
        assertArrayEquals(Base64.getDecoder().decode(sm2.getPublicKey()), cert.getPublicKey().getEncoded());
        cert.verify(stub.ca.caCert().getPublicKey(), "BC");
    }

    @Test
    public void revokeKeyPairDropsKeyAndRevokesItsCert() throws Exception {
        String index = generate(Algorithm.SM2, 256).getIndexId();
        X509Certificate cert = cert(Base64.getDecoder().decode(certByIndex(index).getData().getCert()));
        KeypairRevokeRequest req = new KeypairRevokeRequest();
        req.setIndexId(index);
        assertTrue(api.revokeKeyPair(req).getData().getResult());
        assertTrue(stub.ca.isRevoked(cert.getSerialNumber()));
        assertFalse(certByIndex(index).isSuccess());
        assertFalse(api.revokeKeyPair(req).getData().getResult());
    }

    @Test
    public void certByAppGivesTheAppsOwnCertEachTime() throws Exception {
        CertificateResponse.Result first = api.certByApp(new CertificateRequest()).getData();
        CertificateResponse.Result again = api.certByApp(new CertificateRequest()).getData();
        assertEquals(first.getKeyIndex(), again.getKeyIndex());
        assertEquals(first.getCert(), again.getCert());
        X509Certificate cert = cert(Base64.getDecoder().decode(first.getCert()));
        assertTrue(cert.getSubjectX500Principal().getName().contains("CN=app"));
        cert.verify(stub.ca.caCert().getPublicKey(), "BC");
    }
}
