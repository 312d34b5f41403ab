/*
 * Checks TLK1NC template handling: images go into feature buffers B0–B2, templates are stored to
 * and searched across 128 flash pages, and they are uploaded, downloaded and compared.
 * DeviceAPI.finger decides what the sensor sees; setUp resets the module and initialises it.
 */
package com.rscja.deviceapi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.rscja.deviceapi.FingerprintWithTLK1NC.BufferEnum;
import java.util.Arrays;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** TLK1NC template jobs on the stand-in's three buffers and 128 flash pages. */
@RunWith(RobolectricTestRunner.class)
public class FingerprintWithTLK1NCTest {

    private FingerprintWithTLK1NC tlk;
    private DeviceAPI api;

    @Before
    public void setUp() throws Exception {
        DeviceAPI.reset();
        api = DeviceAPI.getInstance();
        tlk = FingerprintWithTLK1NC.getInstance();
        assertTrue(tlk.init());
    }

    @Test
    public void storeSearchUploadAndDownloadTemplates() {
        api.finger = new byte[] {5, 6, 7};
        // An image is captured only when a finger is present, and 0 means success.
        assertEquals(0, tlk.fingerGETImage());
        assertTrue(tlk.fingerStoreCharToBuffer(BufferEnum.B1));
        assertTrue(tlk.fingerGETTemplateCount());
        // The template goes from B1 to page 7 and is then found by a search over pages 0 to 128 of
        // B1.
        assertTrue(tlk.fingerStoreCharToFlashPage(7));
        assertFalse(tlk.fingerGETTemplateCount());
        assertEquals(7, tlk.fingerSearchTemplate(BufferEnum.B1, 0, 128));
        assertTrue(tlk.fingerPKTemplate(7, BufferEnum.B1));

        byte[] up = tlk.fingerUPTemplateToFlashPage(7);
        // An upload always returns 1024 bytes, zero-padded after the 3-byte finger.
        assertArrayEquals(Arrays.copyOf(api.finger, 1024), up);
        assertTrue(tlk.fingerDOWNTemplateToBuffer(BufferEnum.B2, up));
        assertTrue(tlk.fingerPKTemplateBuffer(BufferEnum.B1, BufferEnum.B2));

        assertTrue(tlk.fingerDELTemplatePageID(7));
        // After page 7 is deleted, the same search finds nothing and returns -1.
        assertEquals(-1, tlk.fingerSearchTemplate(BufferEnum.B1, 0, 128));
        assertTrue(tlk.free());
    }

    @Test
    public void noFingerAndEmptySlots() {
        // With no finger, image capture fails, storing to a buffer fails, uploading an empty
        // buffer gives null, and comparing pages 1 and 2 fails.
        assertTrue(tlk.fingerGETImage() != 0);
        assertFalse(tlk.fingerStoreCharToBuffer(BufferEnum.B0));
        assertNull(tlk.fingerUPTemplateToBuffer(BufferEnum.B0));
        assertFalse(tlk.fingerPKTemplatePage(1, 2));
    }

    @Test(expected = IllegalArgumentException.class)
    public void pageOutOfRangeIsRejected() {
        // Pages run from 0 to 127, so page 128 throws rather than returning false.
        tlk.fingerStoreCharToFlashPage(128);
    }
}
