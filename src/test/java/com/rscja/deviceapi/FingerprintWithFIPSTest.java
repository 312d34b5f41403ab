/*
 * Checks the FIPS fingerprint module's asynchronous jobs: capture, enrol, identify, template
 * verify and image grab. Each job runs on a worker thread nested in FingerprintWithFIPS and ends
 * in its callback. The test steers a job by setting DeviceAPI.finger and ptImage before or during
 * it. next() waits for the callback and then for the worker to end before the next job starts, and
 * the synchronous ID, encryption and image calls are checked directly.
 */
package com.rscja.deviceapi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rscja.utility.StringUtility;
import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** FIPS module jobs: the worker threads step through the stand-in's operation on the finger. */
@RunWith(RobolectricTestRunner.class)
public class FingerprintWithFIPSTest {

    private static final byte[] FINGER = {1, 2, 3, 4, 5, 6, 7, 8};
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private FingerprintWithFIPS fips;
    private DeviceAPI api;
    /**
     * Copy-on-write lists, because worker threads add to them while the test thread reads.
     */
    private final List<Object> done = new CopyOnWriteArrayList<>();
    private final List<String> infos = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        DeviceAPI.reset();
        api = DeviceAPI.getInstance();
        fips = FingerprintWithFIPS.getInstance();
        // Every test needs an initialised module; tearDown frees it so the singleton starts closed
        // again.
        assertTrue(fips.init());
    }

    @After
    public void tearDown() {
        fips.free();
    }

    /** Waits for the callback, then for the worker to let go of the module. */
    private Object next() throws InterruptedException {
        Await.until(() -> !done.isEmpty());
        // Without this, the next job could start while the previous worker still holds the module.
        Await.threadsDone(FingerprintWithFIPS.class);
        return done.remove(0);
    }

    @Test
    public void captureWaitsForTheFinger() throws Exception {
        fips.setPtCaptureCallBack(new FingerprintWithFIPS.PtCaptureCallBack() {
            public void messageInfo(String info) { infos.add(info); }
            public void onComplete(boolean ok, byte[] data, int result) { done.add(data); }
        });
        fips.startPtCapture();
        // The finger is supplied only once the worker has prompted for it, so capture has to keep
        // waiting rather than fail on an empty reader.
        Await.until(() -> infos.contains("Put finger"));
        api.finger = FINGER;
        assertArrayEquals(FINGER, (byte[]) next());
    }

    @Test
    public void enrollThenIdentifyAndVerify() throws Exception {
        api.finger = FINGER;
        fips.setEnrollCallBack(new FingerprintWithFIPS.EnrollCallBack() {
            public void messageInfo(String info) { }
            public void onComplete(boolean ok, byte[] data, int id, int result) { done.add(ok + ":" + id); }
        });
        fips.startEnroll();
        // The first enrolment in a freshly reset module gets ID 1.
        assertEquals("true:1", next());
        assertEquals(1, fips.getFingersCount());

        fips.setIdentificationCallBack(new FingerprintWithFIPS.IdentificationCallBack() {
            public void messageInfo(String info) { }
            public void onComplete(boolean ok, int id, int result) { done.add(ok + ":" + id); }
        });
        fips.startIdentification();
        assertEquals("true:1", next());
        api.finger = new byte[] {9, 9};
        fips.startIdentification();
        // A finger that was never enrolled ends identification with false and ID -3.
        assertEquals("false:-3", next());

        fips.setTemplateVerifyCallBack(new FingerprintWithFIPS.TemplateVerifyCallBack() {
            public void messageInfo(String info) { }
            public void onComplete(boolean ok, int result) { done.add(ok); }
        });
        fips.startTemplateVerify(StringUtility.bytesTochars(FINGER, FINGER.length));
        // The template matches FINGER, but the finger currently on the reader is {9, 9}, so
        // verification fails until FINGER is put back.
        assertEquals(false, next());
        api.finger = FINGER;
        fips.startTemplateVerify(StringUtility.bytesTochars(FINGER, FINGER.length));
        assertEquals(true, next());

        // Returns 0 on success, after which the count is empty.
        assertEquals(0, fips.deleteAllFingers());
        assertEquals(0, fips.getFingersCount());
    }

    @Test
    public void grabDeliversTheImageInChunks() throws Exception {
        api.finger = FINGER;
        // 10000 bytes are more than one transfer, so progress is reported several times and must
        // end at 100.
        api.ptImage = new byte[10000];
        Arrays.fill(api.ptImage, (byte) 7);
        List<Integer> progress = new CopyOnWriteArrayList<>();
        fips.setGrabCallBack(new FingerprintWithFIPS.GRABCallBack() {
            public void messageInfo(String info) { }
            public void progress(int p) { progress.add(p); }
            public void onComplete(boolean ok, byte[] data, int result) { done.add(data); }
        });
        fips.startGRAB();
        assertArrayEquals(api.ptImage, (byte[]) next());
        assertEquals(Integer.valueOf(100), progress.get(progress.size() - 1));
    }

    @Test
    public void moduleDataAndKeyedEncryption() {
        assertTrue(fips.setID("0A0B"));
        assertEquals("0A0B", fips.getID());
        assertEquals("0A0B", fips.getPTInfo().getId());
        byte[] enc = fips.Encryption(new byte[] {1, 2, 3}, 3, "key");
        // Three bytes are padded to one 8-byte block; decryption returns them followed by five
        // zero bytes.
        assertEquals(8, enc.length);
        assertArrayEquals(new byte[] {1, 2, 3, 0, 0, 0, 0, 0}, fips.decryption(enc, 8, "key"));
    }

    @Test
    public void encryptionTakesOnlyLenBytesOfTheData() {
        byte[] data = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16};
        // Only the first 8 of the 16 bytes are encrypted, giving a single block.
        byte[] enc = fips.Encryption(data, 8, "key");
        assertEquals(8, enc.length);
        assertArrayEquals(Arrays.copyOf(data, 8), fips.decryption(enc, 8, "key"));
    }

    @Test
    public void generateImgReportsWhetherTheFileWasWritten() throws Exception {
        File dir = tmp.newFolder();
        assertTrue(fips.generateImg(new byte[512], new File(dir, "finger.bmp").getPath()));
        // Fails when the target's parent folder does not exist, instead of creating it.
        assertFalse(fips.generateImg(new byte[512], new File(dir, "missing/finger.bmp").getPath()));
    }
}
