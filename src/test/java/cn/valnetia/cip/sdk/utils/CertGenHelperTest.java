/*
 * Tests that a URL built by `CertGenHelper.issueHttpParam` can be fetched as is from the stub
 * server and yields a certificate for the key in the PKCS#10. The test also checks that changing
 * the common name on that URL is refused.
 */
package cn.valnetia.cip.sdk.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import cn.valnetia.cip.sdk.StubTestBase;
import cn.valnetia.easypki.Fixtures;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.util.Scanner;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;

public class CertGenHelperTest extends StubTestBase {

    @Test
    public void issueUrlSentAsIsGetsTheCertificateForThePkcs10Key() throws Exception {
        KeyPair kp = Fixtures.sm2KeyPair();
        String url = CertGenHelper.issueHttpParam("http://" + stub.address(), "alice", p10("CN=alice", kp), "app", "secret");
        JSONObject answer = get(url);
        assertEquals(answer.toString(), 200, answer.getIntValue("code"));
        String signatureCert = answer.getJSONObject("data").getString("signatureCert");
        // The issued signature certificate must carry exactly the public key from the PKCS#10.
        assertArrayEquals(kp.getPublic().getEncoded(), cert(signatureCert).getPublicKey().getEncoded());
        // Appending another `commonName` to the built URL makes the server answer with code 10001
        // instead of 200.
        assertEquals(10001, get(url + "&commonName=mallory").getIntValue("code"));
    }

    private static JSONObject get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, StandardCharsets.UTF_8.name())) {
            // The delimiter `\A` matches only at the start of input, so `next()` returns the whole
            // response body.
            return JSON.parseObject(s.useDelimiter("\\A").next());
        }
    }
}
