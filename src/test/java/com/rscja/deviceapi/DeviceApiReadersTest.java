/*
 * Drives the readers that run directly on DeviceAPI: RLM UHF, ISO 14443B, the transit card, the
 * serial module, infrared meter reading and device model mapping. Each test resets the DeviceAPI
 * singleton, seeds its public fields with tag, card or meter data, and then calls the reader's
 * public API. Checks are made on the values returned and on the state DeviceAPI records, such as
 * the balance or the last call's arguments.
 */
package com.rscja.deviceapi;

import com.rscja.deviceapi.entity.UHFTAGInfo;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import static org.junit.Assert.*;

/** The readers that run on DeviceAPI besides the UART module: RLM, ISO14443B, transit card, module, infrared, model. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class DeviceApiReadersTest {

    /**
     * The transit card test sends its log files into this per-test folder.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private DeviceAPI da;

    @Before
    public void setUp() {
        // Clears the tags, card data and call history an earlier test left in the shared
        // DeviceAPI.
        DeviceAPI.reset();
        da = DeviceAPI.getInstance();
    }

    @Test
    public void rlmSingleTagAndAccessByUii() {
        da.uhfKind = DeviceAPI.UhfKind.RLM;
        da.tags.add(new DeviceAPI.Tag("E20000000000000000001234", "", "00000000"));
        RFIDWithUHFRLM rlm = RFIDWithUHFRLM.getInstance();
        assertTrue(rlm.init());
        UHFTAGInfo tag = rlm.inventorySingleTag();
        assertEquals("E20000000000000000001234", tag.getEPC());
        String uii = "E20000000000000000001234";
        // Length 2 counts words, so the data is 8 hex digits; the tag is picked by its UII.
        assertTrue(rlm.writeData("00000000", 3, 0, 2, "A1B2C3D4", uii));
        assertEquals("A1B2C3D4", rlm.readData("00000000", 3, 0, 2, uii));
        rlm.free();
    }

    @Test
    public void iso14443bUidAndApdu() throws Exception {
        da.cardUid = new byte[]{0x11, 0x22, 0x33, 0x44};
        // Answers an APDU whose INS byte is 0x84 with 8 bytes plus status 90 00, and anything else
        // with 6D 00.
        da.apduResponder = apdu -> apdu[1] == (byte) 0x84
                ? new byte[]{1, 2, 3, 4, 5, 6, 7, 8, (byte) 0x90, 0} : new byte[]{0x6D, 0};
        RFIDWithISO14443B hf = RFIDWithISO14443B.getInstance();
        assertTrue(hf.init());
        assertEquals("11223344", hf.getUID());
        // The reply comes back as upper-case hex of all ten bytes, status word included.
        assertEquals("01020304050607089000", hf.sendCommand("0084000008"));
        assertTrue(hf.free());
        // Once the reader has been freed, the UID is no longer available.
        assertNull(hf.getUID());
    }

    @Test
    public void transitCardBalanceConsumeAndLogSwitch() throws Exception {
        da.balanceCents = 1234;
        da.cardNumber = new byte[]{0x12, 0x34, 0x56, 0x78, (byte) 0x90, 0x12, 0x34, 0x56};
        CardWithBYL card = CardWithBYL.getInstance();
        // log_path is private, so it is redirected by reflection; the trailing separator is kept
        // because the card joins file names onto it.
        ReflectionHelpers.setField(card, "log_path", tmp.getRoot() + File.separator);
        assertTrue(card.init());
        assertEquals("12.34", card.getBalance()[0]);
        card.setLog(true);
        // 1234 cents less 250 leaves 984. The result has 18 fields: field 6 is the balance before
        // and field 7 the amount.
        String[] r = card.Consume(2.5f);
        assertEquals(18, r.length);
        assertEquals("12.34", r[6]);
        assertEquals("2.5", r[7]);
        assertEquals(984, da.balanceCents);
        // The fourth CardConsume argument records whether logging was on, here 1.
        assertEquals(1, da.lastCall("CardConsume").args[3]);
        assertTrue(r[16].startsWith("U"));
        card.setLog(false);
        // 984 less 59 gives 925. The amount survives the float as "0.59".
        assertEquals("0.59", card.Consume(0.59f)[7]);
        assertEquals(925, da.balanceCents);
        // 50.00 is more than the 9.25 left, so only one field comes back, carrying a "(-50)" code.
        String[] fail = card.Consume(50f);
        assertEquals(1, fail.length);
        assertTrue(fail[0].contains("(-50)"));
        card.free();
    }

    @Test
    public void moduleSerialLoopback() throws Exception {
        Module module = Module.getInstance();
        assertTrue(module.init(3));
        assertEquals(3, da.moduleType);
        assertTrue(module.send(new byte[]{1, 2}));
        assertArrayEquals(new byte[]{1, 2}, module.receive());
        assertTrue(module.free());
    }

    @Test
    public void infraredMeterReading() throws Exception {
        da.meterId = new byte[]{1, 2, 3, 4, 5, 6};
        da.meterReading = new byte[]{0x00, 0x01, 0x23, 0x45};
        Infrared ir = Infrared.getInstance();
        assertTrue(ir.open());
        // The six ID bytes become 12 hex digits. Reading bytes 00 01 23 45 become "000123.45",
        // with the last two digits as decimals.
        assertEquals("010203040506:000123.45", ir.getIDAndPowerWithWattmeter(0x61));
        assertNull(ir.getIDAndPowerWithWattmeter(0x05));
        assertTrue(ir.close());
    }

    @Test
    public void deviceModelMapping() throws Exception {
        assertEquals(DeviceConfiguration.getModel(), DeviceConfiguration.builderUHFConfiguration().getDeviceName());
        // The static model is saved and restored in finally, so the other tests keep the real
        // model even if the assertion fails.
        String model = ReflectionHelpers.getStaticField(DeviceConfiguration.class, "model");
        try {
            ReflectionHelpers.setStaticField(DeviceConfiguration.class, "model", "I760");
            assertEquals("C4000", DeviceConfiguration.getModel());
        } finally {
            ReflectionHelpers.setStaticField(DeviceConfiguration.class, "model", model);
        }
    }
}
