package cn.valnetia.cip.sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import cipstub.CipStubServer;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.spec.ECGenParameterSpec;
import java.util.Base64;
import java.util.Scanner;

import com.alibaba.fastjson.JSON;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequestBuilder;
import org.junit.Test;

public class CertGenHelperTest {

    @Test
    public void issueUrlSentAsIsPassesTheSignCheck() throws Exception {
        CipStubServer stub = new CipStubServer("app", "secret", 0, "r1").start();
        try {
            KeyPairGenerator gen = KeyPairGenerator.getInstance("EC", "BC");
            gen.initialize(new ECGenParameterSpec("sm2p256v1"));
            KeyPair kp = gen.generateKeyPair();
            String p10 = Base64.getEncoder().encodeToString(new JcaPKCS10CertificationRequestBuilder(new X500Name("CN=alice"), kp.getPublic())
                    .build(new JcaContentSignerBuilder("SM3withSM2").setProvider("BC").build(kp.getPrivate())).getEncoded());

            String url = CertGenHelper.issueHttpParam("http://127.0.0.1:" + stub.getPort(), "alice", p10, "app", "secret");
            assertNotEquals(10001, code(url));
            assertEquals(10001, code(url + "&commonName=mallory"));
        } finally {
            stub.stop();
        }
    }

    private static int code(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = conn.getInputStream(); Scanner s = new Scanner(in, StandardCharsets.UTF_8.name())) {
            return JSON.parseObject(s.useDelimiter("\\A").next()).getIntValue("code");
        }
    }
}
