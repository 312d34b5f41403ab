/*
 * Runs RFIDWithUHFUrxNetwork against a UhfReaderServer, which answers from a SimulatedUhfReader at
 * its getHost and getPort address. setUp starts a fresh server for each test, and tearDown frees
 * the client before closing the server. Connection states reach the callback from outside the test
 * thread when the link drops, so they are kept in a CopyOnWriteArrayList.
 */
package com.rscja.deviceapi;

import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.deviceapi.interfaces.ConnectionStatus;
import com.rscja.deviceapi.sim.SimulatedUhfReader;
import com.rscja.deviceapi.sim.UhfReaderServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class RFIDWithUHFUrxNetworkTest {

    private final SimulatedUhfReader sim = new SimulatedUhfReader();
    private UhfReaderServer server;
    private final RFIDWithUHFUrxNetwork net = new RFIDWithUHFUrxNetwork();
    private final List<ConnectionStatus> statuses = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new UhfReaderServer(sim);
        net.setConnectionStatusCallback((s, d) -> statuses.add(s));
    }

    @After
    public void tearDown() {
        net.free();
        server.close();
    }

    @Test
    public void connectByContextWithTheAddressSettingThenVersionAndInventory() throws Exception {
        // The address is set first; init with a context then connects to it.
        net.setIPAndPort(server.getHost(), server.getPort());
        assertTrue(net.init(RuntimeEnvironment.getApplication()));
        assertEquals(Arrays.asList(ConnectionStatus.CONNECTING, ConnectionStatus.CONNECTED), statuses);
        sim.version = "URX-4.2";
        assertEquals("URX-4.2", net.getVersion());
        assertTrue(net.setPower(25));
        assertEquals(25, net.getPower());
        sim.tags.add(new SimulatedUhfReader.Tag("3000", "E20000000000000000001234", 599));
        assertTrue(net.startInventoryTag());
        UHFTAGInfo tag = null;
        long end = System.currentTimeMillis() + 2000;
        // Polls every 5 ms for up to 2 s.
        while (tag == null && System.currentTimeMillis() < end) {
            tag = net.readTagFromBuffer();
            Thread.sleep(5);
        }
        assertEquals("-59.90", tag.getRssi());
        assertTrue(net.stopInventory());
        // Power is still readable after inventory stops.
        assertEquals(25, net.getPower());
    }

    @Test
    public void droppedLinkReportsDisconnected() throws Exception {
        assertTrue(net.init(server.getHost(), server.getPort()));
        // A reply shows that the server has taken the connection that it is about to drop.
        assertNotNull(net.getVersion());
        // Waits up to 10 s; the loop needs both the reported status and the last callback to show
        // DISCONNECTED.
        server.dropClient();
        long end = System.currentTimeMillis() + 10000;
        while ((net.getConnectStatus() == ConnectionStatus.CONNECTED
                || statuses.get(statuses.size() - 1) != ConnectionStatus.DISCONNECTED)
                && System.currentTimeMillis() < end) {
            Thread.sleep(5);
        }
        assertEquals(ConnectionStatus.DISCONNECTED, net.getConnectStatus());
        assertEquals(ConnectionStatus.DISCONNECTED, statuses.get(statuses.size() - 1));
        // Queries after the drop return null.
        assertNull(net.getVersion());
    }

    @Test
    public void missingAddressIsRejectedBeforeConnecting() {
        // A null IP and an empty IP are both rejected with IllegalArgumentException before any
        // status is reported.
        for (String ip : new String[]{null, ""}) {
            try {
                net.init(ip, server.getPort());
                fail();
            } catch (IllegalArgumentException expected) {
            }
        }
        assertTrue(statuses.isEmpty());
        // Without a connection, commands fail.
        assertFalse(net.setPower(20));
    }
}
