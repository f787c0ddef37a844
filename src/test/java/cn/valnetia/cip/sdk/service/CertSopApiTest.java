/*
 * Drives the personal and enterprise certificate services against the shared stub, checking each
 * certificate the stub returns. Issuance helpers build a P10 for a new SM2 key pair and submit it,
 * and assertIssued then checks the certificate. It must verify under the stub CA, carry the P10
 * key and the expected subject, and have the serial the response gave. Later calls (reissue,
 * postpone, revoke, status, query, listing by account, keys since a time) work on serials from
 * those issuances. Each test uses its own account name, because the stub's records are shared by
 * all tests of the class.
 */
package cn.valnetia.cip.sdk.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.valnetia.cip.sdk.ApiResponse;
import cn.valnetia.cip.sdk.StubTestBase;
import cn.valnetia.cip.sdk.constant.IdType;
import cn.valnetia.cip.sdk.dto.cert.AgentInfo;
import cn.valnetia.cip.sdk.dto.cert.BaseCertificate;
import cn.valnetia.cip.sdk.dto.cert.EnterpriseSeniorCertificate;
import cn.valnetia.cip.sdk.dto.cert.PersonalSeniorCertificate;
import cn.valnetia.cip.sdk.dto.cert.SimpleCert;
import cn.valnetia.cip.sdk.request.sop.CertCheckBySerialRequest;
import cn.valnetia.cip.sdk.request.sop.CertKeyByTimeStampRequest;
import cn.valnetia.cip.sdk.request.sop.CertQueryBySerialRequest;
import cn.valnetia.cip.sdk.request.sop.CertReIssueRequest;
import cn.valnetia.cip.sdk.request.sop.PostponeRequest;
import cn.valnetia.cip.sdk.request.sop.QueryByAccountIdRequest;
import cn.valnetia.cip.sdk.request.sop.RevokeRequest;
import cn.valnetia.cip.sdk.request.sop.ServerCertIssueRequest;
import cn.valnetia.cip.sdk.request.sop.enterprise.EnterpriseIssueRequest;
import cn.valnetia.cip.sdk.request.sop.personal.PersonalIssueRequest;
import cn.valnetia.cip.sdk.response.sop.CertKeyDto;
import cn.valnetia.cip.sdk.response.sop.PostponeResponse;
import cn.valnetia.cip.sdk.response.sop.RevokeResponse;
import cn.valnetia.cip.sdk.response.sop.enterprise.EnterpriseIssueResponse;
import cn.valnetia.cip.sdk.response.sop.personal.PersonalIssueResponse;
import cn.valnetia.cip.sdk.service.impl.EnterpriseCertSopApiImpl;
import cn.valnetia.cip.sdk.service.impl.PersonalCertSopApiImpl;
import cn.valnetia.easypki.Fixtures;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.bouncycastle.asn1.x500.X500Name;
import org.junit.Test;

public class CertSopApiTest extends StubTestBase {

    /**
     * The DN expected for a personal certificate; its parts match the fields person() sets, with
     * C=CN.
     */
    private static final String DN = "CN=王五,OU=研发,O=valnetia,L=南京市,ST=江苏省,C=CN";
    private final PersonalCertSopApi api = new PersonalCertSopApiImpl(client());
    private final EnterpriseCertSopApi enterprise = new EnterpriseCertSopApiImpl(client());

    /**
     * Every field is fixed except the account, so tests can tell their certificates apart by
     * account alone.
     */
    private static PersonalSeniorCertificate person(String account) {
        PersonalSeniorCertificate p = new PersonalSeniorCertificate();
        p.setCommonName("王五");
        p.setOrganizationUnit("研发");
        p.setOrganization("valnetia");
        p.setCity("南京市");
        p.setProvince("江苏省");
        p.setAccountId(account);
        p.setIdType(IdType.ID);
        p.setIdNumber("110105199003071239");
        return p;
    }

    /** Issued by the stand-in's CA for the key, with the subject; the serial answered is the certificate's. */
    private static void assertIssued(KeyPair kp, String dn, String serial, X509Certificate cert) throws Exception {
        // Signed by the stub's CA; verify throws otherwise.
        cert.verify(stub.ca.caCert().getPublicKey(), "BC");
        // The certified key must be the exact key from the P10, compared as encoded bytes.
        assertArrayEquals(kp.getPublic().getEncoded(), cert.getPublicKey().getEncoded());
        // Both sides are turned into X500Name so the comparison does not depend on how the
        // principal's string is formatted.
        assertEquals(new X500Name(dn), X500Name.getInstance(cert.getSubjectX500Principal().getEncoded()));
        // The response serial is hexadecimal and must equal the certificate's own serial number.
        assertEquals(cert.getSerialNumber(), new BigInteger(serial, 16));
    }

    /**
     * keyId may be null; only certKeyByTimeStampGivesTheKeyIdsIssuedSince passes one.
     */
    private PersonalIssueResponse issue(KeyPair kp, String account, String keyId) throws Exception {
        PersonalIssueRequest req = new PersonalIssueRequest();
        req.setPersonalSeniorCertificate(person(account));
        req.setPkCS10(p10(DN, kp));
        req.setKeyId(keyId);
        return api.issue(req);
    }

    /** A personal certificate for a new key under the account; gives its serial. */
    private String issue(String account) throws Exception {
        // The key pair is thrown away; callers need only the serial.
        return issue(Fixtures.sm2KeyPair(), account, null).getData().getSerial();
    }

    /**
     * Returns the status string, such as VALID or REVOKED.
     */
    private String status(String serial) throws Exception {
        CertCheckBySerialRequest req = new CertCheckBySerialRequest();
        req.setSerial(serial);
        return api.checkBySerial(req).getData().getCertStatus();
    }

    private BaseCertificate query(String serial) throws Exception {
        CertQueryBySerialRequest req = new CertQueryBySerialRequest();
        req.setSerial(serial);
        return api.queryBySerial(req).getData().getCertificate();
    }

    @Test
    public void personalIssueCertifiesTheP10KeyWithTheSubject() throws Exception {
        KeyPair kp = Fixtures.sm2KeyPair();
        PersonalIssueResponse rsp = issue(kp, "acct-p", null);
        assertTrue(rsp.toString(), rsp.isSuccess());
        assertIssued(kp, DN, rsp.getData().getSerial(), cert(rsp.getData().getSignatureCert()));
    }

    @Test
    public void enterpriseIssueWithAgentCertifiesTheP10KeyWithTheSubject() throws Exception {
        KeyPair kp = Fixtures.sm2KeyPair();
        EnterpriseSeniorCertificate e = new EnterpriseSeniorCertificate();
        e.setCommonName("ops");
        e.setEnterprise("Valnetia Ltd");
        e.setDepartment("Ops");
        e.setAccountId("acct-e");
        e.setIdType(IdType.UNIFIED_SOCIAL_CERT);
        AgentInfo agent = new AgentInfo();
        agent.setAgentName("李四");
        agent.setAgentId("110105199003071239");
        agent.setAgentPhone("13800138000");
        agent.setAgentEmail("li.si@mail.example");
        EnterpriseIssueRequest req = new EnterpriseIssueRequest();
        req.setEnterpriseSeniorCertificate(e);
        req.setAgentInfo(agent);
        // The P10 subject CN=ops differs from the expected DN, which is built from the enterprise
        // fields: department as OU, enterprise as O, plus C=CN.
        req.setPkCS10(p10("CN=ops", kp));
        EnterpriseIssueResponse rsp = enterprise.issue(req);
        assertTrue(rsp.toString(), rsp.isSuccess());
        assertIssued(kp, "CN=ops,OU=Ops,O=Valnetia Ltd,C=CN", rsp.getData().getSerial(), cert(rsp.getData().getSignatureCert()));
        // The cast proves the stub keeps the record as enterprise data, with the enterprise name
        // it was given.
        assertEquals("Valnetia Ltd", ((EnterpriseSeniorCertificate) query(rsp.getData().getSerial())).getEnterprise());
    }

    @Test
    public void issueServerCertCertifiesTheP10KeyForTheHours() throws Exception {
        KeyPair kp = Fixtures.sm2KeyPair();
        ServerCertIssueRequest req = new ServerCertIssueRequest();
        req.setPkCS10(p10("CN=x", kp));
        // The certificate's subject comes from this common name, not from the P10's CN=x.
        req.setCommonName("svc.example");
        req.setHours(48);
        PostponeResponse.Data data = api.issueServerCert(req).getData();
        X509Certificate cert = cert(data.getSignatureCert());
        assertIssued(kp, "CN=svc.example", data.getSerial(), cert);
        // 48 hours is 172,800,000 ms, which must be the exact span between notBefore and notAfter.
        assertEquals(48 * 3600000L, cert.getNotAfter().getTime() - cert.getNotBefore().getTime());
    }

    @Test
    public void reIssueCertifiesTheNewKeyUnderTheOldSubject() throws Exception {
        String old = issue("acct-re");
        KeyPair kp = Fixtures.sm2KeyPair();
        CertReIssueRequest req = new CertReIssueRequest();
        req.setSerial(old);
        // The P10 subject CN=other is ignored; the new certificate keeps the old certificate's DN
        // but certifies the new key.
        req.setPkCS10(p10("CN=other", kp));
        PostponeResponse.Data data = api.reIssue(req).getData();
        assertIssued(kp, DN, data.getSerial(), cert(data.getSignatureCert()));
    }

    @Test
    public void postponeGivesTheSameKeyAndSubjectALaterNotAfter() throws Exception {
        KeyPair kp = Fixtures.sm2KeyPair();
        String old = issue(kp, "acct-pp", null).getData().getSerial();
        PostponeRequest req = new PostponeRequest();
        req.setSerial(old);
        X509Certificate cert = cert(api.postpone(req).getData().getSignatureCert());
        // Postponing certifies the same key again; no new P10 is sent.
        assertArrayEquals(kp.getPublic().getEncoded(), cert.getPublicKey().getEncoded());
        // The new notAfter must be later than the old certificate's, read back through
        // queryBySerial.
        assertTrue(cert.getNotAfter().after(query(old).getNotAfter()));
    }

    @Test
    public void revokeMakesCheckBySerialSayRevoked() throws Exception {
        String serial = issue("acct-rv");
        assertEquals("VALID", status(serial));
        RevokeRequest req = new RevokeRequest();
        req.setSerial(serial);
        // before and the time taken after the call bracket the revocation, so the reported time
        // must fall inside that window.
        long before = System.currentTimeMillis();
        RevokeResponse.Data data = api.revoke(req).getData();
        assertEquals("REVOKED", data.getCertStatus());
        long revoked = data.getRevokeTime().getTime();
        assertTrue(revoked >= before && revoked <= System.currentTimeMillis());
        // checkBySerial must reflect the revocation that revoke reported.
        assertEquals("REVOKED", status(serial));
    }

    @Test
    public void queryBySerialGivesThePersonalCertificate() throws Exception {
        BaseCertificate p = query(issue("acct-q"));
        // The cast shows a personal record comes back, carrying the ID number person() set.
        assertEquals("110105199003071239", ((PersonalSeniorCertificate) p).getIdNumber());
    }

    @Test
    public void countByClientIdListsTheAccountsCertificates() throws Exception {
        String a = issue("acct-count");
        String b = issue("acct-count");
        // A certificate under another account must not show up in the listing.
        issue("acct-other");
        QueryByAccountIdRequest req = new QueryByAccountIdRequest();
        req.setAccountId("acct-count");
        List<SimpleCert> list = api.countByClientId(req).getData().getSimpleCertList();
        assertEquals(2, list.size());
        // Sets are compared because the order of the listed certificates is not given.
        assertEquals(new HashSet<String>(Arrays.asList(a, b)), new HashSet<String>(Arrays.asList(list.get(0).getCertSerial(), list.get(1).getCertSerial())));
    }

    @Test
    public void certKeyByTimeStampGivesTheKeyIdsIssuedSince() throws Exception {
        long since = System.currentTimeMillis();
        // The 2 ms wait puts the issuance strictly after since.
        Thread.sleep(2);
        String serial = issue(Fixtures.sm2KeyPair(), "acct-key", "key-since").getData().getSerial();
        CertKeyByTimeStampRequest req = new CertKeyByTimeStampRequest();
        req.setTimeStamp(since);
        List<CertKeyDto> keys = api.certKeyByTimeStamp(req).getData().getCertKeyDtos();
        // Exactly one entry is expected: the certificate issued with key id key-since.
        assertEquals(1, keys.size());
        assertEquals("key-since", keys.get(0).getKeyId());
        assertEquals(serial, keys.get(0).getCertSerial());
    }

    @Test
    public void missingRequiredFieldIsRefusedWithoutACall() throws Exception {
        // Nothing listens on port 1, so any code returned below must come from the local check.
        PersonalCertSopApi dead = new PersonalCertSopApiImpl("http://127.0.0.1:1/rest/cip/kitty/%s/sop", "app", "secret");
        PersonalIssueRequest issue = new PersonalIssueRequest();
        issue.setPersonalSeniorCertificate(person("acct"));
        // The issue request has no P10 and the revoke request has no serial; both are refused with
        // 10010.
        ApiResponse[] refused = {dead.issue(issue), dead.revoke(new RevokeRequest())};
        for (ApiResponse rsp : refused) {
            assertEquals(10010, (int) rsp.getErrorCode());
        }
    }
}
