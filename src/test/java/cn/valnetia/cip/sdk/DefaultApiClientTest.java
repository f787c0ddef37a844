/*
 * Runs DefaultApiClient against in-process CipStubServer instances and against raw loopback
 * sockets. Most tests sign a 32-byte digest on card index 0 and then verify the returned
 * signature, so each option (payload encryption, XML, gzip, TLS) must still give a complete round
 * trip. Other tests measure the connect and read timeouts with servers that never answer or never
 * accept. One test targets a closed port to show that invalid requests are answered without the
 * network, and another checks address selection and failover across a cluster. The shared stub
 * comes from StubTestBase; tests that need other settings start and stop their own servers.
 */
package cn.valnetia.cip.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cipstub.CipStubServer;
import cn.valnetia.cip.sdk.request.sop.cip.ApiByteCipSignSm2Request;
import cn.valnetia.cip.sdk.request.sop.cip.ApiByteCipVerifySm2Request;
import cn.valnetia.cip.sdk.request.sop.cip.RandomGenRequest;
import cn.valnetia.cip.sdk.response.sop.cip.ApiByteCipSignSm2Response;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.Test;

public class DefaultApiClientTest extends StubTestBase {

    /**
     * A 32-byte digest; requestFailingItsCheckIsAnsweredLocally shows that 31 bytes are rejected
     * before sending.
     */
    private static final byte[] DIGEST = new byte[32];

    /**
     * Returns the response even when it reports failure, leaving each caller to assert what it
     * expects.
     */
    private static ApiByteCipSignSm2Response sign(ApiClient client, byte[] digest) throws ApiException {
        ApiByteCipSignSm2Request req = new ApiByteCipSignSm2Request();
        req.setCipIndex(0);
        req.setSignData(digest);
        return client.execute(req);
    }

    /** Signs DIGEST on card 0 and has the signature verified; fails unless both succeed. */
    private static void signAndVerify(ApiClient client) throws ApiException {
        ApiByteCipSignSm2Response signed = sign(client, DIGEST);
        assertTrue(signed.toString(), signed.isSuccess());
        ApiByteCipVerifySm2Request req = new ApiByteCipVerifySm2Request();
        req.setCipIndex(0);
        req.setSignData(DIGEST);
        req.setSignedData(signed.getData().getSignedData());
        // Verification uses the same digest that was signed, so a true result needs both calls to
        // succeed end to end.
        assertTrue(client.execute(req).getData().getVerifyResult());
    }

    @Test
    public void addressMapHealthChecksRoundRobinsAndFailsOver() throws Exception {
        // Both stubs fill this shared map, and the client is expected to end up with the same map
        // as its address list.
        Map<String, String> cluster = new ConcurrentHashMap<String, String>();
        CipStubServer a = new CipStubServer("app", "secret", 0, "r1", false, cluster).start();
        CipStubServer b = new CipStubServer("app", "secret", 0, "r1", false, cluster).start();
        try {
            // Only server a is passed in, so b can reach the client only through the cluster map
            // that a reports.
            DefaultApiClient client = new DefaultApiClient(Collections.singletonMap(a.address(), "r1"), "r1", null, "app", "secret", 2000, 2000, 2000);
            assertEquals(cluster, client.getLocalUrlMap());
            Set<String> used = new HashSet<String>();
            used.add(sign(client, DIGEST).getData().getIpAddress());
            used.add(sign(client, DIGEST).getData().getIpAddress());
            // Two consecutive calls must land on both addresses, which shows the client rotates
            // over the map instead of sticking to one server.
            assertEquals(cluster.keySet(), used);

            a.stop();
            // With a stopped, every following call must be answered by b.
            assertEquals(b.address(), sign(client, DIGEST).getData().getIpAddress());
            assertEquals(b.address(), sign(client, DIGEST).getData().getIpAddress());
        } finally {
            a.stop();
            b.stop();
        }
    }

    @Test
    public void encryptedParametersAndAnswersWithAesAndSm4() throws Exception {
        for (String method : new String[]{"AES", "SM4"}) {
            // Each cipher name gets a fresh client, and the full sign-and-verify round trip has to
            // pass with encrypted traffic.
            signAndVerify(new DefaultApiClient(stub.url(), "app", "secret", method, true));
        }
    }

    @Test
    public void xmlFormat() throws Exception {
        DefaultApiClient client = new DefaultApiClient(stub.url(), "app", "secret", "xml");
        signAndVerify(client);
        // The raw response body is checked for the XML root element, so the answer really came
        // back as XML.
        assertTrue(sign(client, DIGEST).getBody().contains("<response>"));
    }

    @Test
    public void gzipEncodedAnswers() throws Exception {
        DefaultApiClient client = client();
        client.setUseGzipEncoding(true);
        int before = stub.gzipped.get();
        signAndVerify(client);
        // signAndVerify sends exactly two requests, so the stub's gzip counter must rise by
        // exactly 2.
        assertEquals(before + 2, stub.gzipped.get());
    }

    @Test
    public void selfSignedHttpsWhenSslCheckIgnored() throws Exception {
        // Unlike the shared stub, this one serves HTTPS with a certificate that a default client
        // must refuse.
        CipStubServer tls = new CipStubServer("app", "secret", 0, "r1", true, new ConcurrentHashMap<String, String>()).start();
        DefaultApiClient client = new DefaultApiClient(tls.url(), "app", "secret");
        try {
            try {
                sign(client, DIGEST);
                fail("a self-signed certificate was trusted");
            } catch (ApiException expected) {
                // checked by default
            }
            // After the check is switched off, the same client that failed must complete a round
            // trip.
            client.setIgnoreSSLCheck(true);
            signAndVerify(client);
        } finally {
            client.setIgnoreSSLCheck(false);
            tls.stop();
        }
    }

    @Test
    public void timeoutsFromConstructorAndSettersTakeEffect() throws Exception {
        InetAddress lo = InetAddress.getByName("127.0.0.1");
        List<Socket> queued = new ArrayList<Socket>();
        // silent has a backlog of 50 and is never accepted from, so connects succeed but nothing
        // is read; full has a backlog of 1 so that it fills quickly.
        try (ServerSocket silent = new ServerSocket(0, 50, lo); ServerSocket full = new ServerSocket(0, 1, lo)) {
            // silent: connections are taken (by the kernel), nothing is ever answered
            String url = "http://127.0.0.1:" + silent.getLocalPort() + "/rest/cip/kitty/%s/sop";
            // Against silent the connect succeeds, so only the 300 ms value can end the call
            // within 2500 ms; this shows the last constructor argument is the read timeout.
            assertTimesOutWithin(new DefaultApiClient(url, "app", "secret", "json", 5000, 300), 2500);
            DefaultApiClient client = new DefaultApiClient(url, "app", "secret");
            client.setReadTimeout(300);
            assertTimesOutWithin(client, 2500);

            // full: its accept queue is filled, so a connect hangs
            for (boolean hangs = false; !hangs && queued.size() < 10; ) {
                Socket s = new Socket();
                queued.add(s);
                try {
                    s.connect(full.getLocalSocketAddress(), 200);
                } catch (SocketTimeoutException e) {
                    hangs = true;
                }
            }
            url = "http://127.0.0.1:" + full.getLocalPort() + "/rest/cip/kitty/%s/sop";
            // Here 300 is in the other position; because the connect now hangs, the call ending
            // early shows that this argument is the connect timeout.
            assertTimesOutWithin(new DefaultApiClient(url, "app", "secret", "json", 300, 5000), 2500);
            client = new DefaultApiClient(url, "app", "secret");
            client.setConnectTimeout(300);
            assertTimesOutWithin(client, 2500);
        } finally {
            for (Socket s : queued) {
                s.close();
            }
        }
    }

    /**
     * The bounds prove the timeout fired: at least 250 ms rules out an immediate failure, and
     * under the limit rules out waiting for the 5000 ms value or no timeout at all.
     */
    private static void assertTimesOutWithin(ApiClient client, long ms) {
        long start = System.currentTimeMillis();
        RandomGenRequest req = new RandomGenRequest();
        // Any request would do since nothing answers; an 8-byte random request has no further
        // checks.
        req.setnLength(8);
        try {
            client.execute(req);
            fail("no answer expected");
        } catch (ApiException expected) {
            // the silent server never answers: only the timeout ends the call
        }
        long took = System.currentTimeMillis() - start;
        assertTrue("took " + took, took >= 250 && took < ms);
    }

    @Test
    public void requestFailingItsCheckIsAnsweredLocally() throws Exception {
        int closedPort;
        // The port is bound and released at once, so a request that really went out would fail to
        // connect rather than return these codes.
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            closedPort = s.getLocalPort();
        }
        DefaultApiClient client = new DefaultApiClient("http://127.0.0.1:" + closedPort + "/rest/cip/kitty/%s/sop", "app", "secret");
        ApiByteCipSignSm2Response response = sign(client, new byte[31]);
        // A 31-byte digest is refused locally with 10006.
        assertEquals(10006, (int) response.getErrorCode());
        assertFalse(response.isSuccess());
        response = sign(client, null);
        // A null digest is refused locally with 10010.
        assertEquals(10010, (int) response.getErrorCode());
        assertFalse(response.isSuccess());
    }

    @Test
    public void wrongSecretIsRefused() throws Exception {
        ApiByteCipSignSm2Response response = sign(new DefaultApiClient(stub.url(), "app", "not-the-secret"), DIGEST);
        assertFalse(response.isSuccess());
        // The stub refuses the request with 10001 when the secret does not match.
        assertEquals(10001, (int) response.getErrorCode());
    }
}
