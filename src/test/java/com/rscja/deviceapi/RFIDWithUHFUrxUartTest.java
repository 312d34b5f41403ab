/*
 * Tests drive the RFIDWithUHFUrxUart singleton against a SimulatedUhfReader reached through
 * UsbReaderLink, with Robolectric shadows standing in for the USB manager and USB request classes.
 * Each test gets a fresh simulator and link, and the singleton is initialised in setUp and freed
 * in tearDown. Assertions check both what the API returns and the simulator state the calls
 * changed, such as sim.ants, sim.softResets and the tags' fields.
 */
package com.rscja.deviceapi;

import android.content.Context;

import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.deviceapi.entity.UhfIpConfig;
import com.rscja.deviceapi.sim.SimulatedUhfReader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = {UsbReaderLink.LinkingUsbManager.class, UsbReaderLink.PacketUsbRequest.class})
public class RFIDWithUHFUrxUartTest {

    private final Context ctx = RuntimeEnvironment.getApplication();
    private final SimulatedUhfReader sim = new SimulatedUhfReader();
    private UsbReaderLink link;
    // One shared singleton serves every test, so its connection state lasts only from setUp's init
    // to tearDown's free.
    private final RFIDWithUHFUrxUart urx = RFIDWithUHFUrxUart.getInstance();

    @Before
    public void setUp() {
        // The link is built before init, and init must succeed for any test to run.
        link = new UsbReaderLink(ctx, sim);
        assertTrue(urx.init(ctx));
    }

    @After
    public void tearDown() {
        // Free the reader before closing the link it talks through.
        urx.free();
        link.close();
    }

    @Test
    public void antennasAndReaderSettings() {
        // Flags for antennas 1 to 3: enabling 1 and 3 is bit mask 0b101, so the simulator holds
        // the two bytes {0, 5}.
        assertTrue(urx.setAnt(new byte[]{1, 0, 1}));
        assertArrayEquals(new byte[]{0, 5}, sim.ants);
        byte[] ants = urx.getAnt();
        assertEquals(1, ants[0]);
        assertEquals(0, ants[1]);
        assertEquals(1, ants[2]);
        assertTrue(urx.setAntWorkTime((byte) 1, 300));
        assertEquals(300, urx.getAntWorkTime((byte) 1));
        assertTrue(urx.setDestIP(new UhfIpConfig("127.0.0.1", 9000)));
        UhfIpConfig dest = urx.getDestIP();
        assertEquals("127.0.0.1", dest.getIp());
        assertEquals(9000, dest.getPort());
        assertTrue(urx.setTriggerWorkModePara(1, 2, 3, 4));
        assertArrayEquals(new int[]{1, 2, 3, 4}, urx.getTriggerWorkModePara());
        assertTrue(urx.setWorkMode(2));
        assertEquals(2, urx.getWorkMode());
        assertTrue(urx.softwareReset());
        assertEquals(1, sim.softResets);
    }

    @Test
    public void beepOnIsAcknowledged() {
        sim.beep = false;
        assertTrue(urx.enableBeep());
        assertTrue(urx.isEnableBeep());
        assertTrue(urx.disableBeep());
        assertFalse(urx.isEnableBeep());
    }

    @Test
    public void freeClosesTheLink() {
        assertTrue(urx.free());
        assertFalse(urx.enableBeep()); // the reader is no longer reached
    }

    @Test
    public void inventoryStreamsTagFrames() throws Exception {
        sim.tags.add(new SimulatedUhfReader.Tag("3000", "E20000000000000000001234", 599));
        assertTrue(urx.startInventoryTag());
        UHFTAGInfo tag = null;
        // Tag frames arrive asynchronously, so the buffer is polled for up to 2 seconds; if none
        // comes, tag stays null and the EPC assertion fails with a NullPointerException.
        long end = System.currentTimeMillis() + 2000;
        while (tag == null && System.currentTimeMillis() < end) {
            tag = urx.readTagFromBuffer();
            Thread.sleep(5);
        }
        assertEquals("E20000000000000000001234", tag.getEPC());
        assertEquals("3000", tag.getPc());
        assertEquals("1", tag.getAnt());
        assertTrue(urx.stopInventory());
        assertEquals(30, urx.getPower());
    }

    @Test
    public void filteredWriteReachesOnlyTheMatchingTag() {
        SimulatedUhfReader.Tag a = new SimulatedUhfReader.Tag("3000", "111111111111111111111111", 500);
        SimulatedUhfReader.Tag b = new SimulatedUhfReader.Tag("3000", "222222222222222222222222", 500);
        sim.tags.addAll(Arrays.asList(a, b));
        // The filter is bank 1 from bit 32, skipping the CRC and PC words, over 96 bits, which is
        // 24 hex digits of EPC; the write puts one word, ABCD, at word 0 of bank 3.
        assertTrue(urx.writeData("00000000", 1, 32, 96, "222222222222222222222222", 3, 0, 1, "ABCD"));
        // Tag a did not match the filter, so its bank 3 word is still zero.
        assertEquals("0000", urx.readData("00000000", 1, 32, 96, "111111111111111111111111", 3, 0, 1));
        assertEquals("ABCD", urx.readData("00000000", 1, 32, 96, "222222222222222222222222", 3, 0, 1));
        // With no tag matching the filter, the write is refused.
        assertFalse(urx.writeData("00000000", 1, 32, 96, "333333333333333333333333", 3, 0, 1, "ABCD"));
        assertFalse(urx.killTag("00000000"));
        assertFalse(a.killed);
    }
}
