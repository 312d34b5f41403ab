/*
 * Robolectric tests of RFIDWithUHFUSB over a UsbReaderLink, whose shadowed USB manager and
 * requests carry frames to a SimulatedUhfReader. setUp records each status together with whether
 * it came with the link's device, then calls init, which connects; tearDown frees the reader and
 * closes the link. Tests change fields on the simulated reader and check what the getters return,
 * or call setters and check the reader's fields. Failed replies and corrupted frames are covered
 * too.
 */
package com.rscja.deviceapi;

import android.content.Context;
import android.hardware.usb.UsbDevice;

import org.robolectric.RuntimeEnvironment;

import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.deviceapi.interfaces.ConnectionStatus;
import com.rscja.deviceapi.sim.SimulatedUhfReader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = {UsbReaderLink.LinkingUsbManager.class, UsbReaderLink.PacketUsbRequest.class})
public class RFIDWithUHFUSBTest {

    private final Context ctx = RuntimeEnvironment.getApplication();
    private final SimulatedUhfReader sim = new SimulatedUhfReader();
    private UsbReaderLink link;
    private final RFIDWithUHFUSB usb = RFIDWithUHFUSB.getInstance();
    private final List<Object> statuses = new ArrayList<>();

    @Before
    public void setUp() {
        link = new UsbReaderLink(ctx, sim);
        // Registered before init so the statuses that init reports are captured. Each entry is the
        // status joined with whether d is the link's device.
        usb.setConnectionStatusCallback((s, d) -> statuses.add(s + ":" + (d == link.device)));
        assertTrue(usb.init(ctx));
    }

    @After
    public void tearDown() {
        usb.free();
        if (link != null) {
            link.close();
        }
    }

    // init alone produced CONNECTING then CONNECTED, both with the link's device. After free() the
    // status is DISCONNECTED.
    @Test
    public void connectReportsConnectingThenConnectedWithTheDeviceAndFreeClosesTheLink() {
        assertEquals(Arrays.asList("CONNECTING:true", "CONNECTED:true"), statuses);
        assertEquals(ConnectionStatus.CONNECTED, usb.getConnectStatus());
        assertEquals(0, usb.getErrCode());
        assertTrue(usb.free());
        assertEquals(ConnectionStatus.DISCONNECTED, usb.getConnectStatus());
        assertEquals("", usb.getVersion()); // no reply: the reader is no longer reached
    }

    @Test
    public void powerAndConfigurationGoThroughTheReader() {
        assertTrue(usb.setPower(30));
        assertEquals(30, sim.power);
        sim.power = 21;
        assertEquals(21, usb.getPower());
        assertTrue(usb.setFrequencyMode(4));
        assertEquals(4, usb.getFrequencyMode());
        assertTrue(usb.setFreHop(915.25f));
        // The frequency is multiplied by 1000, so 915.25 reaches the reader as 915250.
        assertEquals(915250, sim.jumpFrequency);
        assertEquals("UHF-SIM-1.0", usb.getVersion());
    }

    @Test
    public void inventoryBufferedAndSingle() {
        sim.tags.add(new SimulatedUhfReader.Tag("3000", "E20000000000000000001234", 599));
        sim.tags.add(new SimulatedUhfReader.Tag("3000", "E20000000000000000005678", 612));
        sim.tags.add(new SimulatedUhfReader.Tag("3000", "E2000000000000000000ABCD", 700));
        // Returns the first of the three tags. Its value of 599 reads back as "-59.90", a tenth of
        // it negated and given with two decimals.
        UHFTAGInfo one = usb.inventorySingleTag();
        assertEquals("E20000000000000000001234", one.getEPC());
        assertEquals("-59.90", one.getRssi());
        assertTrue(usb.startInventoryTag());
        List<String> epcs = new ArrayList<>();
        long end = System.currentTimeMillis() + 3000;
        // Busy-polls until all three tags come out of the buffer in the order they were added, or
        // until three seconds pass.
        while (epcs.size() < 3 && System.currentTimeMillis() < end) {
            UHFTAGInfo t = usb.readTagFromBuffer();
            if (t != null) {
                epcs.add(t.getEPC());
            }
        }
        assertEquals(Arrays.asList("E20000000000000000001234", "E20000000000000000005678", "E2000000000000000000ABCD"), epcs);
        assertTrue(usb.stopInventory());
    }

    @Test
    public void tagMemoryAndFirmware() {
        sim.tags.add(new SimulatedUhfReader.Tag("3000", "E20000000000000000001234", 599));
        assertTrue(usb.writeData("00000000", 3, 0, 2, "11223344"));
        assertEquals("11223344", usb.readData("00000000", 3, 0, 2));
        assertTrue(usb.eraseData("00000000", 3, 0, 1));
        // Erasing one word from word 0 zeroes only the first two bytes, so 11223344 becomes
        // 00003344.
        assertEquals("00003344", usb.readData("00000000", 3, 0, 2));
        assertTrue(usb.uhfStartUpdate());
        assertTrue(usb.uhfUpdating(new byte[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10}));
        assertTrue(usb.uhfStopUpdate());
        byte[] image = sim.firmware.toByteArray();
        // The ten update bytes sit at the start of a 64-byte image, with zeros after them.
        assertEquals(64, image.length);
        assertEquals(10, image[9]);
        assertEquals(0, image[10]);
    }

    @Test
    public void peripheralsAndTriggerKey() {
        sim.battery = 57;
        assertEquals(57, usb.getBattery());
        sim.barcode = "6901234567892".getBytes();
        assertEquals("6901234567892", usb.scanBarcode());
        assertTrue(usb.setBeep(false));
        assertFalse(sim.beep);
        assertTrue(usb.blinkOfLed(100, 50, 3));
        assertEquals("V2.10", usb.getSTM32Version());
        assertTrue(usb.setReaderAwaitSleepTime(30));
        assertEquals(30, usb.getReaderAwaitSleepTime());
        int[] key = {0};
        usb.setKeyEventCallback(k -> key[0] = k);
        // The key press travels from the simulated reader to the callback on the main looper,
        // which is idled for up to one second.
        sim.pressKey(2);
        long end = System.currentTimeMillis() + 1000;
        while (key[0] == 0 && System.currentTimeMillis() < end) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        assertEquals(2, key[0]);
    }

    // On failure, reads return null, writes and setters return false, and getPower returns -1.
    @Test
    public void failedStatusAndBadFrameGiveFailureValues() {
        // No tag: the reader answers with a failed status.
        assertNull(usb.readData("00000000", 3, 0, 2));
        assertFalse(usb.writeData("00000000", 3, 0, 2, "11223344"));
        sim.barcode = null;
        assertNull(usb.scanBarcodeToBytes());
        // Every later reply is corrupted, so both the getter and the setter below fail.
        sim.corruptReplies = true;
        assertEquals(-1, usb.getPower());
        assertFalse(usb.setPower(20));
    }
}
