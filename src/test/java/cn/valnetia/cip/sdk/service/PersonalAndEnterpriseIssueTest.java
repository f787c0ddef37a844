package cn.valnetia.cip.sdk.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cipstub.CipStubServer;
import cn.valnetia.cip.sdk.DefaultApiClient;
import cn.valnetia.cip.sdk.constant.IdType;
import cn.valnetia.cip.sdk.dto.cert.AgentInfo;
import cn.valnetia.cip.sdk.dto.cert.EnterpriseSeniorCertificate;
import cn.valnetia.cip.sdk.dto.cert.PersonalSeniorCertificate;
import cn.valnetia.cip.sdk.request.sop.enterprise.EnterpriseIssueRequest;
import cn.valnetia.cip.sdk.request.sop.personal.PersonalIssueRequest;
import cn.valnetia.cip.sdk.response.sop.enterprise.EnterpriseIssueResponse;
import cn.valnetia.cip.sdk.response.sop.personal.PersonalIssueResponse;
import cn.valnetia.cip.sdk.service.impl.EnterpriseCertSopApiImpl;
import cn.valnetia.cip.sdk.service.impl.PersonalCertSopApiImpl;
import cn.valnetia.easypki.pkcs10.PKCS10CertificateRequestBuilder;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.ECGenParameterSpec;
import java.util.Base64;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.jcajce.provider.asymmetric.ec.BCECPublicKey;
import org.bouncycastle.jce.interfaces.ECPrivateKey;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class PersonalAndEnterpriseIssueTest {

    private static CipStubServer stub;
    private static PersonalCertSopApi personal;
    private static EnterpriseCertSopApi enterprise;

    @BeforeClass
    public static void start() throws Exception {
        stub = new CipStubServer("app", "secret", 0, "r1").start();
        String url = "http://127.0.0.1:" + stub.getPort() + "/rest/cip/kitty/%s/sop";
        personal = new PersonalCertSopApiImpl(url, "app", "secret");
        enterprise = new EnterpriseCertSopApiImpl(new DefaultApiClient(url, "app", "secret"));
    }

    @AfterClass
    public static void stop() {
        stub.stop();
    }

    static KeyPair sm2() throws Exception {
        KeyPairGenerator gen = KeyPairGenerator.getInstance("EC", "BC");
        gen.initialize(new ECGenParameterSpec("sm2p256v1"));
        return gen.generateKeyPair();
    }

    /** Base64 PKCS#10 made by easypki's builder. */
    static String p10(String dn, KeyPair kp) throws Exception {
        return Base64.getEncoder().encodeToString(PKCS10CertificateRequestBuilder.buildPKCS10CertificationRequest(
                new X500Name(dn), (BCECPublicKey) kp.getPublic(), (ECPrivateKey) kp.getPrivate()).getEncoded());
    }

    static X509Certificate cert(String base64) throws Exception {
        return (X509Certificate) CertificateFactory.getInstance("X.509", "BC")
                .generateCertificate(new ByteArrayInputStream(Base64.getDecoder().decode(base64)));
    }

    /** Issued by the stand-in's CA for the key, with the subject; the serial answered is the certificate's. */
    static void assertIssued(CipStubServer by, KeyPair kp, String dn, String serial, X509Certificate cert) throws Exception {
        cert.verify(by.ca.caCert().getPublicKey(), "BC");
        assertArrayEquals(kp.getPublic().getEncoded(), cert.getPublicKey().getEncoded());
        assertEquals(new X500Name(dn), X500Name.getInstance(cert.getSubjectX500Principal().getEncoded()));
        assertEquals(cert.getSerialNumber(), new BigInteger(serial, 16));
    }

    static PersonalSeniorCertificate person(String cn, String account) {
        PersonalSeniorCertificate p = new PersonalSeniorCertificate();
        p.setCommonName(cn);
        p.setOrganizationUnit("研发");
        p.setOrganization("valnetia");
        p.setCity("南京市");
        p.setProvince("江苏省");
        p.setAccountId(account);
        p.setIdType(IdType.ID);
        p.setIdNumber("110105199003071239");
        return p;
    }

    @Test
    public void personalIssueCertifiesTheP10KeyWithTheSubject() throws Exception {
        KeyPair kp = sm2();
        String dn = "CN=张三,OU=研发,O=valnetia,L=南京市,ST=江苏省,C=CN";
        PersonalIssueRequest req = new PersonalIssueRequest();
        req.setPersonalSeniorCertificate(person("张三", "acct-p"));
        req.setPkCS10(p10(dn, kp));
        PersonalIssueResponse rsp = personal.issue(req);
        assertTrue(rsp.toString(), rsp.isSuccess());
        assertIssued(stub, kp, dn, rsp.getData().getSerial(), cert(rsp.getData().getSignatureCert()));
    }

    @Test
    public void enterpriseIssueWithAgentCertifiesTheP10KeyWithTheSubject() throws Exception {
        KeyPair kp = sm2();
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
        req.setPkCS10(p10("CN=ops", kp));
        EnterpriseIssueResponse rsp = enterprise.issue(req);
        assertTrue(rsp.toString(), rsp.isSuccess());
        assertIssued(stub, kp, "CN=ops,OU=Ops,O=Valnetia Ltd,C=CN", rsp.getData().getSerial(), cert(rsp.getData().getSignatureCert()));
    }
}
