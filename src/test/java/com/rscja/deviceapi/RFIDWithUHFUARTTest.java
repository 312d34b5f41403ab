/*
 * Drives RFIDWithUHFUART against the DeviceAPI singleton. Its tag list, temperature, firmware
 * buffer, filter length and continuousInventory flag set what native calls answer and record what
 * they received. setUp resets DeviceAPI, adds one tag and clears the static single field, so
 * getInstance builds a fresh reader for each test; tearDown frees it. Tests call init first, which
 * powers the module and reports CONNECTING then CONNECTED. Inventory modes persist, so a mode set
 * in one step shapes every later inventory until another mode replaces it.
 */
package com.rscja.deviceapi;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.deviceapi.interfaces.ConnectionStatus;
import com.rscja.p80.customized.UhfPowerReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class RFIDWithUHFUARTTest {

    private static final String EPC = "E20000000000000000001234";
    private final Application app = RuntimeEnvironment.getApplication();
    private DeviceAPI da;
    private RFIDWithUHFUART uhf;
    /**
     * Kept so tests can change its passwords and read its killed flag.
     */
    private DeviceAPI.Tag tag;
    private final List<ConnectionStatus> statuses = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        DeviceAPI.reset();
        da = DeviceAPI.getInstance();
        // EPC, TID and user memory of the one tag.
        tag = new DeviceAPI.Tag(EPC, "E2801100200000000000000A", "00000000");
        da.tags.add(tag);
        // Without this, the instance from an earlier test would be reused with its power and mode
        // state.
        ReflectionHelpers.setStaticField(RFIDWithUHFUART.class, "single", null);
        uhf = RFIDWithUHFUART.getInstance();
        uhf.setConnectionStatusCallback((s, d) -> statuses.add(s));
    }

    @After
    public void tearDown() {
        uhf.free();
    }

    @Test
    public void initPowersTheModuleAndFreeReleasesIt() {
        assertTrue(uhf.init());
        assertTrue(uhf.isPowerOn());
        assertEquals(Arrays.asList(ConnectionStatus.CONNECTING, ConnectionStatus.CONNECTED), statuses);
        assertTrue(uhf.free());
        assertEquals(ConnectionStatus.DISCONNECTED, uhf.getConnectStatus());
        // The free reached the native layer.
        assertNotNull(da.lastCall("UHFFree"));
    }

    @Test
    public void systemPowerGoesThroughTheHostAppAndFreeDisconnects() {
        // Power goes through the host app by broadcast; the first broadcast after init is the
        // power-on intent sent to that package.
        UhfPowerReceiver.start(app);
        uhf.setPowerOnBySystem(app);
        assertTrue(uhf.init());
        Intent on = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("com.rscja.action.UHF_POWER_ON", on.getAction());
        assertEquals("com.rscja.p80.customized", on.getPackage());
        assertTrue(uhf.free());
        assertEquals(ConnectionStatus.DISCONNECTED, uhf.getConnectStatus());
        // free also drops power when power went through the system path.
        assertFalse(uhf.isPowerOn());
    }

    @Test
    public void continuousAndSingleInventory() {
        assertTrue(uhf.init());
        assertTrue(uhf.startInventoryTag());
        UHFTAGInfo info = uhf.readTagFromBuffer();
        assertEquals(EPC, info.getEPC());
        assertEquals("3000", info.getPc());
        // RSSI is reported with two decimals, and the one tag is reported on antenna 1.
        assertEquals("-59.90", info.getRssi());
        assertEquals("1", info.getAnt());
        assertTrue(uhf.stopInventory());
        UHFTAGInfo single = uhf.inventorySingleTag();
        assertEquals(EPC, single.getEPC());
        assertEquals("-59.90", single.getRssi());
        // Mode 3: two words of user and two of reserved memory (the kill password) in the TID area.
        tag.setPasswords("12345678", "00000000");
        // Mode 3 with user words 0..2 and reserved words 0..2; the passwords set above fill the
        // reserved field.
        assertTrue(uhf.setEPCAndUserReservedModeEx(3, 0, 2, 0, 2));
        UHFTAGInfo one = uhf.inventorySingleTag();
        assertTrue(uhf.startInventoryTag());
        // Single and buffered inventory must both carry the same extra fields.
        for (UHFTAGInfo t : new UHFTAGInfo[]{one, uhf.readTagFromBuffer()}) {
            assertEquals("12345678", t.getReserved());
            assertEquals("00000000", t.getUser());
            assertNull(t.getTid());
        }
    }

    @Test
    public void otherModesEndReservedMode() {
        assertTrue(uhf.init());
        String tid = "E2801100200000000000000A";
        assertTrue(uhf.setEPCAndUserReservedModeEx(3, 0, 2, 0, 2));
        // Any other mode setter ends reserved mode, so the TID is reported again.
        assertTrue(uhf.setEPCAndTIDMode());
        assertEquals(tid, uhf.inventorySingleTag().getTid());
        assertTrue(uhf.setEPCAndUserReservedModeEx(3, 0, 2, 0, 2));
        // In extended TID and user mode, TID and user come back and reserved is null.
        assertTrue(uhf.setEPCAndTIDUserModeEx(2, 0, 6, 0, 2));
        UHFTAGInfo ex = uhf.inventorySingleTag();
        assertEquals(tid, ex.getTid());
        assertEquals("00000000", ex.getUser());
        assertNull(ex.getReserved());
        assertTrue(uhf.setEPCAndUserReservedModeEx(3, 0, 2, 0, 2));
        assertTrue(uhf.setEPCAndTIDUserMode(0, 2));
        assertEquals(tid, uhf.inventorySingleTag().getTid());
    }

    @Test
    public void tagMemoryWithAndWithoutFilter() {
        assertTrue(uhf.init());
        assertTrue(uhf.writeData("00000000", 3, 0, 2, "11223344"));
        assertEquals("11223344", uhf.readData("00000000", 3, 0, 2));
        // Erasing one word at address 0 zeroes "1122", which leaves "00003344".
        assertTrue(uhf.eraseData("00000000", 3, 0, 1));
        assertEquals("00003344", uhf.readData("00000000", 3, 0, 2));
        // The filter on bank 1 from bit 32 over 96 bits covers the 24 hex-digit EPC. A matching
        // EPC gives the data; any other EPC gives null.
        assertEquals("00003344", uhf.readData("00000000", 1, 32, 96, EPC, 3, 0, 2));
        assertNull(uhf.readData("00000000", 1, 32, 96, "E20000000000000000009999", 3, 0, 2));
        // Bank 7 is not accepted for reads, so the result is null.
        assertNull(uhf.readData("00000000", 7, 0, 2));
    }

    @Test
    public void killLockAndLockCodes() {
        assertTrue(uhf.init());
        tag.setPasswords("12345678", "00000000");
        // A wrong kill password fails; the right one marks the tag killed.
        assertFalse(uhf.killTag("87654321"));
        assertTrue(uhf.killTag("12345678"));
        assertTrue(tag.killed);
        // EPC field (2), lock (32): mask bits 5..4 of the 10-bit mask, action 10 in the same place.
        assertEquals("00C020", uhf.generateLockCode(new ArrayList<>(Arrays.asList(2)), 32));
        try {
            // 17 is not an accepted lock action, so generateLockCode throws
            // IllegalArgumentException.
            uhf.generateLockCode(new ArrayList<>(Arrays.asList(2)), 17);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void configurationAndFirmware() {
        assertTrue(uhf.init());
        assertTrue(uhf.setPower(26));
        assertEquals(26, uhf.getPower());
        assertTrue(uhf.setFrequencyMode(0x04));
        assertEquals(0x04, uhf.getFrequencyMode());
        da.temperature = 26;
        assertEquals(26, uhf.getTemperature());
        assertTrue(uhf.uhfJump2Boot());
        assertTrue(uhf.uhfStartUpdate());
        // Ten bytes sent during the update leave a 64-byte firmware image.
        assertTrue(uhf.uhfUpdating(new byte[10]));
        assertEquals(64, da.firmware.size());
    }

    @Test
    public void locateReportsThePercentageThenClearsTheFilter() throws Exception {
        assertTrue(uhf.init());
        // Location relies on the native layer answering continuous inventory.
        da.continuousInventory = true;
        List<Integer> values = new ArrayList<>();
        assertTrue(uhf.startLocation(app, EPC, 1, 32, values::add));
        // The filter length is 96, the bit length of the EPC.
        assertEquals(96, da.filterLen);
        long end = System.currentTimeMillis() + 3000;
        while (values.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(45, (int) values.get(0));
        assertTrue(uhf.stopLocation());
        // Stopping clears the filter length to 0.
        assertEquals(0, da.filterLen);
    }

    @Test
    public void locateAgainAfterInventoryStopReportsValues() throws Exception {
        assertTrue(uhf.init());
        da.continuousInventory = true;
        List<Integer> values = new ArrayList<>();
        assertTrue(uhf.startLocation(app, EPC, 1, 32, values::add));
        // Stopping inventory in the middle of a location must not leave the next startLocation
        // without reports.
        assertTrue(uhf.stopInventory());
        // Gives the stopped inventory time to wind down before location restarts.
        Thread.sleep(100);
        assertTrue(uhf.startLocation(app, EPC, 1, 32, values::add));
        long end = System.currentTimeMillis() + 3000;
        while (values.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(45, (int) values.get(0));
        assertTrue(uhf.stopLocation());
    }
}
