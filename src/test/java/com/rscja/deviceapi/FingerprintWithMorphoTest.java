/*
 * Checks the Morpho fingerprint module's jobs: enrol, identify, capture and template verify
 * against the user base held in DeviceAPI. Each job reports messages and then a final status on a
 * worker thread, and next() waits for the callback and for the worker to end. DeviceAPI.finger
 * decides which finger the module sees, and morphoMessages queues module messages ahead of a job.
 */
package com.rscja.deviceapi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Morpho module jobs: enrol, identify, capture and verify against the stand-in's base. */
@RunWith(RobolectricTestRunner.class)
public class FingerprintWithMorphoTest {

    private static final byte[] FINGER = {4, 3, 2, 1};
    private FingerprintWithMorpho morpho;
    private DeviceAPI api;
    private final List<Object> done = new CopyOnWriteArrayList<>();
    private final List<Integer> msgs = new CopyOnWriteArrayList<>();
    private final List<String> texts = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        DeviceAPI.reset();
        api = DeviceAPI.getInstance();
        morpho = FingerprintWithMorpho.getInstance();
    }

    /**
     * Waits for the result, then for every thread nested in FingerprintWithMorpho, so one job
     * never overlaps the next.
     */
    private Object next() throws InterruptedException {
        Await.until(() -> !done.isEmpty());
        Await.threadsDone(FingerprintWithMorpho.class);
        return done.remove(0);
    }

    @Test
    public void enrollIdentifyAndVerify() throws Exception {
        assertTrue(morpho.init());
        api.finger = FINGER;
        morpho.setPtEnrollCallBack(new FingerprintWithMorpho.EnrollCallBack() {
            public void onComplete(boolean ok, int status) { done.add(ok + ":" + status); }
            public void messageInfo(String msg, int status) { msgs.add(status); }
        });
        morpho.startEnroll(42, "bob");
        // Enrolling 42 "bob" succeeds with status 0. Repeating it fails with -1 and reports
        // MORPHO_ALREADY_ENROLLED as a message.
        assertEquals("true:0", next());
        morpho.startEnroll(42, "bob");
        assertEquals("false:-1", next());
        assertTrue(msgs.contains(DeviceAPI.MORPHO_ALREADY_ENROLLED));

        morpho.setIdentificationCallBack(new FingerprintWithMorpho.IdentificationCallBack() {
            public void onComplete(boolean ok, int index, String name, int status) { done.add(ok + ":" + index + ":" + name); }
            public void messageInfo(String msg, int status) { texts.add(msg); }
        });
        morpho.startIdentification();
        // A match returns the enrolled index and name; a miss returns -1 with an empty name and
        // the failure text.
        assertEquals("true:42:bob", next());
        api.finger = new byte[] {7};
        morpho.startIdentification();
        assertEquals("false:-1:", next());
        assertTrue(texts.contains("Authentication or Identification failed."));

        morpho.setTemplateVerifyCallBack(new FingerprintWithMorpho.TemplateVerifyCallBack() {
            public void onComplete(boolean ok, int status) { done.add(ok); }
            public void messageInfo(String msg, int status) { }
        });
        morpho.startTemplateVerify(FINGER, FINGER.length);
        // The template is FINGER, but the finger on the reader is {7} at this point, so
        // verification fails.
        assertEquals(false, next());
        api.finger = FINGER;
        morpho.startTemplateVerify(FINGER, FINGER.length);
        assertEquals(true, next());
    }

    @Test
    public void captureReportsProgressThenTheTemplate() throws Exception {
        // The first capture runs with no finger and this message queued. It ends with status -1
        // and the text "Time Out.", while the second capture returns the template.
        api.morphoMessages.add(100);
        morpho.setPtCaptureCallBack(new FingerprintWithMorpho.PtCaptureCallBack() {
            public void onComplete(boolean ok, byte[] data, int status) { done.add(ok ? data : status); }
            public void messageInfo(String msg, int status) { texts.add(msg); }
        });
        morpho.startPtCapture(false);
        assertEquals(-1, next());
        assertTrue(texts.contains("Time Out."));

        api.finger = FINGER;
        morpho.startPtCapture(true);
        assertArrayEquals(FINGER, (byte[]) next());
    }

    @Test
    public void moduleSettings() {
        // Settings calls check only this flag, so the module is marked open without init().
        api.morphoOpen = true;
        assertEquals(api.morphoDescriptor, morpho.getMorphoDescriptor());
        assertTrue(morpho.setMorphoSecurityLevel(2));
        assertEquals(2, morpho.getMorphoSecurityLevel());
        api.morphoBase.add(new DeviceAPI.MorphoUser("1", "a", FINGER));
        assertTrue(morpho.morphoEraseAllBase());
        assertTrue(api.morphoBase.isEmpty());
    }
}
