/*
 * Checks the CRL service against the stub's CA. Certificates are issued and revoked directly on
 * the stub's CA and then read back through CertCrlApiImpl in two ways. The first is an incremental
 * list limited by a start time and a count. The second is a complete CRL file, which must verify
 * under the CA certificate and contain the revoked serial.
 */
package cn.valnetia.cip.sdk.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import cn.valnetia.cip.sdk.StubTestBase;
import cn.valnetia.cip.sdk.dto.cert.CrlDto;
import cn.valnetia.cip.sdk.request.sop.crl.CertCrlRequest;
import cn.valnetia.cip.sdk.request.sop.crl.CrlAllFileRequest;
import cn.valnetia.cip.sdk.service.impl.CertCrlApiImpl;
import cn.valnetia.easypki.Fixtures;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;
import java.util.List;

import org.junit.Test;

public class CertCrlApiTest extends StubTestBase {

    /**
     * An instance field, so JUnit builds a fresh API object for each test, all pointing at the
     * class-wide stub.
     */
    private final CertCrlApi api = new CertCrlApiImpl(client());

    /** A certificate of the stand-in's CA, revoked there; gives its serial. */
    private static BigInteger revoked(String cn) throws Exception {
        BigInteger serial = stub.ca.issue(Fixtures.sm2KeyPair().getPublic(), "CN=" + cn, 0L, 86400000L, null).getSerialNumber();
        stub.ca.revoke(serial);
        // Waits 2 ms so consecutive revocations get distinct millisecond times, which keeps their
        // order and the since cut-off unambiguous.
        Thread.sleep(2);
        return serial;
    }

    @Test
    public void crlIncrementGivesAtMostCountRevocationsAfterTheTime() throws Exception {
        // Revoked before since is taken, so it must be left out; third is left out by the count of
        // 2.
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
        // Serials come back as hexadecimal strings; the first two revocations after since appear
        // in revocation order.
        assertEquals(first, new BigInteger(crl.get(0).getSerial(), 16));
        assertEquals(second, new BigInteger(crl.get(1).getSerial(), 16));
        // The DN is reported as the subject given when the certificate was issued.
        assertEquals("CN=second", crl.get(1).getCertDn());
    }

    @Test
    public void crlAllFileIsSignedByTheCaAndListsTheRevokedSerial() throws Exception {
        BigInteger serial = revoked("listed");
        byte[] file = api.getCrlAllFile(new CrlAllFileRequest()).getData().getCrlFile();
        X509CRL crl = (X509CRL) CertificateFactory.getInstance("X.509", "BC").generateCRL(new ByteArrayInputStream(file));
        // verify throws unless the CRL was signed by the stub's CA key.
        crl.verify(stub.ca.caCert().getPublicKey(), "BC");
        assertNotNull(crl.getRevokedCertificate(serial));
    }
}
