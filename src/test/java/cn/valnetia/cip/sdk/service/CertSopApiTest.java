package cn.valnetia.cip.sdk.service;

import static cn.valnetia.cip.sdk.service.PersonalAndEnterpriseIssueTest.assertIssued;
import static cn.valnetia.cip.sdk.service.PersonalAndEnterpriseIssueTest.cert;
import static cn.valnetia.cip.sdk.service.PersonalAndEnterpriseIssueTest.p10;
import static cn.valnetia.cip.sdk.service.PersonalAndEnterpriseIssueTest.person;
import static cn.valnetia.cip.sdk.service.PersonalAndEnterpriseIssueTest.sm2;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import cipstub.CipStubServer;
import cn.valnetia.cip.sdk.ApiResponse;
import cn.valnetia.cip.sdk.DefaultApiClient;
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
import cn.valnetia.cip.sdk.service.impl.EnterpriseCertSopApiImpl;
import cn.valnetia.cip.sdk.service.impl.PersonalCertSopApiImpl;

import java.security.KeyPair;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class CertSopApiTest {

    private static final String DN = "CN=王五,OU=研发,O=valnetia,L=南京市,ST=江苏省,C=CN";
    private static CipStubServer stub;
    private static PersonalCertSopApi api;

    @BeforeClass
    public static void start() throws Exception {
        stub = new CipStubServer("app", "secret", 0, "r1").start();
        api = new PersonalCertSopApiImpl(new DefaultApiClient("http://127.0.0.1:" + stub.getPort() + "/rest/cip/kitty/%s/sop", "app", "secret"));
    }

    @AfterClass
    public static void stop() {
        stub.stop();
    }

    /** A personal certificate for kp under the account; gives its serial. */
    private static String issue(KeyPair kp, String account, String keyId) throws Exception {
        PersonalIssueRequest req = new PersonalIssueRequest();
        req.setPersonalSeniorCertificate(person("王五", account));
        req.setPkCS10(p10(DN, kp));
        req.setKeyId(keyId);
        return api.issue(req).getData().getSerial();
    }

    private static String status(String serial) throws Exception {
        CertCheckBySerialRequest req = new CertCheckBySerialRequest();
        req.setSerial(serial);
        return api.checkBySerial(req).getData().getCertStatus();
    }

    private static BaseCertificate query(String serial) throws Exception {
        CertQueryBySerialRequest req = new CertQueryBySerialRequest();
        req.setSerial(serial);
        return api.queryBySerial(req).getData().getCertificate();
    }

    @Test
    public void issueServerCertCertifiesTheP10KeyForTheHours() throws Exception {
        KeyPair kp = sm2();
        ServerCertIssueRequest req = new ServerCertIssueRequest();
        req.setPkCS10(p10("CN=x", kp));
        req.setCommonName("svc.example");
        req.setHours(48);
        PostponeResponse.Data data = api.issueServerCert(req).getData();
        X509Certificate cert = cert(data.getSignatureCert());
        assertIssued(stub, kp, "CN=svc.example", data.getSerial(), cert);
        assertEquals(48 * 3600000L, cert.getNotAfter().getTime() - cert.getNotBefore().getTime());
    }

    @Test
    public void reIssueCertifiesTheNewKeyUnderTheOldSubject() throws Exception {
        String old = issue(sm2(), "acct-re", null);
        KeyPair kp = sm2();
        CertReIssueRequest req = new CertReIssueRequest();
        req.setSerial(old);
        req.setPkCS10(p10("CN=other", kp));
        PostponeResponse.Data data = api.reIssue(req).getData();
        assertIssued(stub, kp, DN, data.getSerial(), cert(data.getSignatureCert()));
    }

    @Test
    public void postponeGivesTheSameKeyAndSubjectALaterNotAfter() throws Exception {
        KeyPair kp = sm2();
        String old = issue(kp, "acct-pp", null);
        PostponeRequest req = new PostponeRequest();
        req.setSerial(old);
        X509Certificate cert = cert(api.postpone(req).getData().getSignatureCert());
        assertArrayEquals(kp.getPublic().getEncoded(), cert.getPublicKey().getEncoded());
        assertTrue(cert.getNotAfter().after(query(old).getNotAfter()));
    }

    @Test
    public void revokeMakesCheckBySerialSayRevoked() throws Exception {
        String serial = issue(sm2(), "acct-rv", null);
        assertEquals("VALID", status(serial));
        RevokeRequest req = new RevokeRequest();
        req.setSerial(serial);
        RevokeResponse.Data data = api.revoke(req).getData();
        assertEquals("REVOKED", data.getCertStatus());
        assertNotNull(data.getRevokeTime());
        assertEquals("REVOKED", status(serial));
    }

    @Test
    public void queryBySerialGivesPersonalOrEnterpriseCertificate() throws Exception {
        BaseCertificate p = query(issue(sm2(), "acct-q", null));
        assertTrue(p instanceof PersonalSeniorCertificate);
        assertEquals("110105199003071239", ((PersonalSeniorCertificate) p).getIdNumber());

        EnterpriseSeniorCertificate e = new EnterpriseSeniorCertificate();
        e.setCommonName("ops");
        e.setEnterprise("Valnetia Ltd");
        EnterpriseIssueRequest req = new EnterpriseIssueRequest();
        req.setEnterpriseSeniorCertificate(e);
        req.setPkCS10(p10("CN=ops", sm2()));
        EnterpriseCertSopApi ent = new EnterpriseCertSopApiImpl(new DefaultApiClient("http://127.0.0.1:" + stub.getPort() + "/rest/cip/kitty/%s/sop", "app", "secret"));
        BaseCertificate q = query(ent.issue(req).getData().getSerial());
        assertEquals("Valnetia Ltd", ((EnterpriseSeniorCertificate) q).getEnterprise());
    }

    @Test
    public void countByClientIdListsTheAccountsCertificates() throws Exception {
        String a = issue(sm2(), "acct-count", null);
        String b = issue(sm2(), "acct-count", null);
        issue(sm2(), "acct-other", null);
        QueryByAccountIdRequest req = new QueryByAccountIdRequest();
        req.setAccountId("acct-count");
        List<SimpleCert> list = api.countByClientId(req).getData().getSimpleCertList();
        assertEquals(2, list.size());
        assertEquals(new HashSet<String>(Arrays.asList(a, b)), new HashSet<String>(Arrays.asList(list.get(0).getCertSerial(), list.get(1).getCertSerial())));
    }

    @Test
    public void certKeyByTimeStampGivesTheKeyIdsIssuedSince() throws Exception {
        long since = System.currentTimeMillis();
        Thread.sleep(2);
        String serial = issue(sm2(), "acct-key", "key-since");
        CertKeyByTimeStampRequest req = new CertKeyByTimeStampRequest();
        req.setTimeStamp(since);
        List<CertKeyDto> keys = api.certKeyByTimeStamp(req).getData().getCertKeyDtos();
        assertEquals(1, keys.size());
        assertEquals("key-since", keys.get(0).getKeyId());
        assertEquals(serial, keys.get(0).getCertSerial());
    }

    @Test
    public void missingRequiredFieldIsRefusedWithoutACall() throws Exception {
        PersonalCertSopApi dead = new PersonalCertSopApiImpl("http://127.0.0.1:1/rest/cip/kitty/%s/sop", "app", "secret");
        PersonalIssueRequest issue = new PersonalIssueRequest();
        issue.setPersonalSeniorCertificate(person("王五", "acct"));
        ApiResponse[] refused = {dead.issue(issue), dead.revoke(new RevokeRequest())};
        for (ApiResponse rsp : refused) {
            assertEquals(10010, (int) rsp.getErrorCode());
        }
    }
}
