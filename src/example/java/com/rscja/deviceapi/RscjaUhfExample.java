/*
 * Holds two independent tests. One seeds a tag into the DeviceAPI singleton and drives
 * RFIDWithUHFUART through init, power, an inventory, a write and a read. The other serves a
 * SimulatedUhfReader through UhfReaderServer and drives RFIDWithUHFUrxNetwork over the loopback
 * network. show prints each call beside its result, and tag renders a UHFTAGInfo or passes a null
 * through.
 */
package com.rscja.deviceapi;

import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.deviceapi.sim.SimulatedUhfReader;
import com.rscja.deviceapi.sim.UhfReaderServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A built-in UART reader on the DeviceAPI stand-in, then a network reader on the loopback reader
 * stand-in; prints each call and its result.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class RscjaUhfExample {

    /**
     * The result goes through string concatenation, so a null result prints as "null" instead of
     * throwing.
     */
    private static void show(String call, Object result) {
        System.out.println(call + " -> " + result);
    }

    /**
     * Returns null for no tag, so show prints "-> null" when the buffer was empty.
     */
    private static String tag(UHFTAGInfo t) {
        return t == null ? null : "EPC " + t.getEPC() + ", PC " + t.getPc() + ", RSSI " + t.getRssi() + ", ant " + t.getAnt();
    }

    @Test
    public void uartReader() throws Exception {
        DeviceAPI.reset();
        // The tag is added after reset, so it is the only one the UART reader can find.
        DeviceAPI.getInstance().tags.add(new DeviceAPI.Tag("E20000000000000000001234", "E2801100200000000000000A", "0000000000000000"));
        RFIDWithUHFUART uhf = RFIDWithUHFUART.getInstance();
        show("init()", uhf.init());
        show("setPower(26)", uhf.setPower(26));
        show("getPower()", uhf.getPower());
        show("startInventoryTag()", uhf.startInventoryTag());
        show("readTagFromBuffer()", tag(uhf.readTagFromBuffer()));
        show("stopInventory()", uhf.stopInventory());
        // The read below uses the same password, bank 3, start 0 and count 2, so it returns the
        // region just written.
        show("writeData(\"00000000\", 3, 0, 2, \"11223344\")", uhf.writeData("00000000", 3, 0, 2, "11223344"));
        show("readData(\"00000000\", 3, 0, 2)", uhf.readData("00000000", 3, 0, 2));
        show("free()", uhf.free());
    }

    @Test
    public void networkReader() throws Exception {
        SimulatedUhfReader reader = new SimulatedUhfReader();
        reader.tags.add(new SimulatedUhfReader.Tag("3000", "E20000000000000000005678", 612));
        UhfReaderServer server = new UhfReaderServer(reader);
        RFIDWithUHFUrxNetwork net = new RFIDWithUHFUrxNetwork();
        show("init(\"" + server.getHost() + "\", " + server.getPort() + ")", net.init(server.getHost(), server.getPort()));
        show("getVersion()", net.getVersion());
        show("startInventoryTag()", net.startInventoryTag());
        // On the network path tags arrive asynchronously, so the buffer is polled instead of read
        // once.
        UHFTAGInfo t = null;
        // Up to 200 × 10 ms = 2 s. On timeout t stays null and tag() prints null.
        for (int i = 0; i < 200 && t == null; i++) {
            Thread.sleep(10);
            t = net.readTagFromBuffer();
        }
        show("readTagFromBuffer()", tag(t));
        show("stopInventory()", net.stopInventory());
        show("free()", net.free());
        server.close();
    }
}
