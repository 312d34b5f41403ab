/*
 * Drives FingerprintWithZAZ through enrol, search, verify, delete and parameter jobs. Each result
 * comes from the DeviceAPI singleton, whose fields finger, zazQuality and zazInfo set what the
 * next capture or query returns. Every test resets DeviceAPI and calls init first. A capture goes
 * image, then generate into a buffer, then merge or search, since generate uses the last image
 * taken. The shared err array receives each call's error code.
 */
package com.rscja.deviceapi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.rscja.deviceapi.FingerprintWithZAZ.BufferEnum;
import java.util.Arrays;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** ZAZ jobs: enrol from merged captures, then search and verify against the stored pages. */
@RunWith(RobolectricTestRunner.class)
public class FingerprintWithZAZTest {

    /**
     * Capture bytes; upChar later returns them zero-padded to 1024 bytes.
     */
    private static final byte[] FINGER = {1, 1, 2, 3, 5, 8};
    private FingerprintWithZAZ zaz;
    private DeviceAPI api;
    /**
     * One-slot out parameter that every call overwrites; it is only checked after the failed
     * search.
     */
    private final int[] err = new int[1];

    @Before
    public void setUp() throws Exception {
        DeviceAPI.reset();
        api = DeviceAPI.getInstance();
        zaz = FingerprintWithZAZ.getInstance();
        assertTrue(zaz.init());
    }

    @Test
    public void enrollThenSearchAndVerify() {
        api.finger = FINGER;
        assertEquals(api.zazQuality, zaz.getImage(err));
        assertTrue(zaz.generate(BufferEnum.B0, err));
        zaz.getImage(err);
        assertTrue(zaz.generate(BufferEnum.B1, err));
        // Merges the two captures into B2 with a count of 2; B0 and B1 keep their single captures,
        // which search and verify use below.
        assertTrue(zaz.merge(BufferEnum.B2, 2, err));
        // First free page in the range starting at 0 with count 100; it is 0 on the freshly reset
        // store.
        int page = zaz.getEmptyId(0, 100);
        assertEquals(0, page);
        assertTrue(zaz.storeChar(page, BufferEnum.B2, err));
        assertTrue(zaz.exists(0));

        int[] found = new int[1];
        int[] score = new int[1];
        assertTrue(zaz.search(BufferEnum.B0, 0, 100, found, score, err));
        assertEquals(0, found[0]);
        assertEquals(100, score[0]);
        assertTrue(zaz.verify(0, BufferEnum.B1, found, score, err));
        assertArrayEquals(Arrays.copyOf(FINGER, 1024), zaz.upChar(BufferEnum.B2, err));
        int[] count = new int[1];
        assertTrue(zaz.getEnrollCount(0, 100, count));
        assertEquals(1, count[0]);

        // One of the six bytes now differs; the search still finds page 0, but the score drops
        // from 100 to 83.
        api.finger = new byte[] {1, 1, 2, 3, 5, 9};
        zaz.getImage(err);
        zaz.generate(BufferEnum.B0, err);
        assertTrue(zaz.search(BufferEnum.B0, 0, 100, found, score, err));
        assertEquals(83, score[0]);
    }

    @Test
    public void anotherFingerIsNotFound() {
        api.finger = FINGER;
        zaz.getImage(err);
        zaz.generate(BufferEnum.B0, err);
        zaz.storeChar(3, BufferEnum.B0, err);
        // The one-page range at 3 holds only the page just stored, so no empty id is left and the
        // result is -1.
        assertEquals(-1, zaz.getEmptyId(3, 1));
        api.finger = new byte[] {9};
        zaz.getImage(err);
        zaz.generate(BufferEnum.B0, err);
        assertFalse(zaz.search(BufferEnum.B0, 0, 100, new int[1], new int[1], err));
        assertNotEquals(0, err[0]);
        assertFalse(zaz.match(BufferEnum.B0, BufferEnum.B1, err));

        // With no finger present, getImage returns -1 instead of a quality.
        api.finger = null;
        assertEquals(-1, zaz.getImage(err));
        assertTrue(zaz.delete(3, 1));
        assertFalse(zaz.exists(3));
    }

    @Test
    public void parametersAndDeviceInfo() {
        assertTrue(zaz.setParam(3, 1, err));
        assertEquals(1, zaz.getParam(3));
        // Value 2 is refused for parameter 3, and the stored 1 stays.
        assertFalse(zaz.setParam(3, 2, err));
        assertEquals(api.zazInfo, zaz.getDeviceInfo());
        assertTrue(zaz.isConnection());
    }
}
