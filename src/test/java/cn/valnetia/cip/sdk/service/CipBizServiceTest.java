/*
 * Starts two stubs in different regions that share one cluster map, then builds a client that
 * knows only the east stub and the region east. One test checks that getServerInfo returns the
 * whole cluster map. The other checks that getLocationUrl gives only the east stub's entry. Both
 * tests share the same servers and service for the whole class.
 */
package cn.valnetia.cip.sdk.service;

import static org.junit.Assert.assertEquals;

import cipstub.CipStubServer;
import cn.valnetia.cip.sdk.DefaultApiClient;
import cn.valnetia.cip.sdk.request.sop.cip.ServerInfoRequest;
import cn.valnetia.cip.sdk.response.sop.cip.ServerInfoResponse;
import cn.valnetia.cip.sdk.service.impl.CipBizServerImpl;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class CipBizServiceTest {

    /**
     * Filled by both stubs, so it holds the east and west addresses.
     */
    private static final Map<String, String> CLUSTER = new ConcurrentHashMap<String, String>();
    private static CipStubServer east;
    private static CipStubServer west;
    private static CipBizService biz;

    @BeforeClass
    public static void start() throws Exception {
        east = new CipStubServer("app", "secret", 0, "east-1", false, CLUSTER).start();
        west = new CipStubServer("app", "secret", 0, "west-1", false, CLUSTER).start();
        // The client starts with a single known address in region east; the west address must come
        // from the server.
        biz = new CipBizServerImpl(new DefaultApiClient(Collections.singletonMap(east.address(), "east-1"), "east", null, "app", "secret"));
    }

    @AfterClass
    public static void stop() {
        east.stop();
        west.stop();
    }

    @Test
    public void serverInfoFillsTheAddressMaps() throws Exception {
        ServerInfoResponse response = biz.getServerInfo(new ServerInfoRequest());
        // 200 is the success code expected here.
        assertEquals(200, (int) response.getErrorCode());
        // The answer must list every stub in the cluster, not only the one the client was given.
        assertEquals(new HashMap<String, String>(CLUSTER), response.getData().getHttpMap());
    }

    @Test
    public void locationUrlIsTheAddressesOfTheClientsRegion() {
        // Although the cluster also holds west-1, only the east stub's entry is expected.
        assertEquals(Collections.singletonMap(east.address(), "east-1"), biz.getLocationUrl());
    }
}
