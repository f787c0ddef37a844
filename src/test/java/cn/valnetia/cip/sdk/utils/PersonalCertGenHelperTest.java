/*
 * Tests `PersonalCertGenHelper` by building a personal subject, issuing a certificate for it
 * through `PersonalCertSopApiImpl`, and checking the key, the CN and the expiry. It also tests
 * that `CertSubjectDNCheck.parseDN` accepts only the order CN, OU, O, L, ST, C and rejects other
 * forms with error code 10010.
 */
package cn.valnetia.cip.sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cn.valnetia.cip.sdk.ApiRuleException;
import cn.valnetia.cip.sdk.StubTestBase;
import cn.valnetia.cip.sdk.constant.IdType;
import cn.valnetia.cip.sdk.dto.cert.PersonalSeniorCertificate;
import cn.valnetia.cip.sdk.request.sop.personal.PersonalIssueRequest;
import cn.valnetia.cip.sdk.service.impl.PersonalCertSopApiImpl;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.cert.X509Certificate;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x500.style.IETFUtils;
import org.junit.Test;

public class PersonalCertGenHelperTest extends StubTestBase {

    @Test
    public void generatedPersonalCertificateIsIssuedThroughPersonalIssue() throws Exception {
        PersonalSeniorCertificate subject = PersonalCertGenHelper.genPersonalSeniorCertificate("赵六", IdType.ID, "110105199003071239");
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        // The RSA key size is taken from the generated subject's length string, so the key matches
        // what the subject declares.
        gen.initialize(Integer.parseInt(subject.getLength()));
        KeyPair kp = gen.generateKeyPair();
        PersonalIssueRequest req = new PersonalIssueRequest();
        req.setPersonalSeniorCertificate(subject);
        req.setPkCS10(p10("CN=赵六", kp));
        X509Certificate cert = cert(new PersonalCertSopApiImpl(client()).issue(req).getData().getSignatureCert());
        // The issued certificate must carry the public key from the PKCS#10.
        assertEquals(kp.getPublic(), cert.getPublicKey());
        X500Name dn = X500Name.getInstance(cert.getSubjectX500Principal().getEncoded());
        assertEquals("赵六", IETFUtils.valueToString(dn.getRDNs(BCStyle.CN)[0].getFirst().getValue()));
        // Times are compared in whole seconds, because certificate validity times hold no
        // milliseconds.
        assertEquals(subject.getNotAfter().getTime() / 1000, cert.getNotAfter().getTime() / 1000);
    }

    @Test
    public void parseDnAcceptsOnlyItsOrder() throws Exception {
        assertTrue(CertSubjectDNCheck.parseDN("CN=a,OU=b,O=c,L=d,ST=e,C=CN"));
        // The cases are a reordered DN, a DN without C, and a blank string. If any of them is
        // accepted, `fail` reports that DN.
        for (String dn : new String[]{"OU=b,CN=a,O=c,L=d,ST=e,C=CN", "CN=a,OU=b,O=c,L=d,ST=e", " "}) {
            try {
                CertSubjectDNCheck.parseDN(dn);
                fail(dn);
            } catch (ApiRuleException e) {
                assertEquals(10010, e.getErrCode());
            }
        }
    }
}
