package cn.valnetia.cip.sdk.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import cipstub.CipStubServer;
import cn.valnetia.cip.sdk.dto.cert.CrlDto;
import cn.valnetia.cip.sdk.request.sop.crl.CertCrlRequest;
import cn.valnetia.cip.sdk.request.sop.crl.CrlAllFileRequest;
import cn.valnetia.cip.sdk.service.impl.CertCrlApiImpl;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;
import java.util.Date;
import java.util.List;

import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class CertCrlApiTest {

    private static CipStubServer stub;
    private static CertCrlApi api;

    @BeforeClass
    public static void start() throws Exception {
        stub = new CipStubServer("app", "secret", 0, "r1").start();
        api = new CertCrlApiImpl("http://127.0.0.1:" + stub.getPort() + "/rest/cip/kitty/%s/sop", "app", "secret");
    }

    @AfterClass
    public static void stop() {
        stub.stop();
    }

    /** A certificate of the stand-in's CA, revoked there; gives its serial. */
    private static BigInteger revoked(String cn) throws Exception {
        SubjectPublicKeyInfo key = SubjectPublicKeyInfo.getInstance(PersonalAndEnterpriseIssueTest.sm2().getPublic().getEncoded());
        BigInteger serial = stub.ca.issue(key, "CN=" + cn, new Date(), new Date(System.currentTimeMillis() + 86400000L), null, null).getSerialNumber();
        stub.ca.revoke(serial);
        Thread.sleep(2);
        return serial;
    }

    @Test
    public void crlIncrementGivesAtMostCountRevocationsAfterTheTime() throws Exception {
        revoked("before");
        long since = System.currentTimeMillis();
        BigInteger first = revoked("first");
        BigInteger second = revoked("second");
        revoked("third");
        CertCrlRequest req = new CertCrlRequest();
        req.setStartTimestamp(since);
        req.setCount(2);
        List<CrlDto> crl = api.getCrlIncrement(req).getData().getCrlDtos();
        assertEquals(2, crl.size());
        assertEquals(first, new BigInteger(crl.get(0).getSerial(), 16));
        assertEquals(second, new BigInteger(crl.get(1).getSerial(), 16));
        assertEquals("CN=second", crl.get(1).getCertDn());
    }

    @Test
    public void crlAllFileIsSignedByTheCaAndListsTheRevokedSerial() throws Exception {
        BigInteger serial = revoked("listed");
        byte[] file = api.getCrlAllFile(new CrlAllFileRequest()).getData().getCrlFile();
        X509CRL crl = (X509CRL) CertificateFactory.getInstance("X.509", "BC").generateCRL(new ByteArrayInputStream(file));
        crl.verify(stub.ca.caCert().getPublicKey(), "BC");
        assertNotNull(crl.getRevokedCertificate(serial));
    }
}
