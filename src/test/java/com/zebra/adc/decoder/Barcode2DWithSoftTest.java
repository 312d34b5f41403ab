/*
 * Drives the soft 2D barcode facade down each of its three scanning paths, chosen by Config's flag
 * and the current hardware type. The keyboard-helper path goes through ScannerUtility, the soft
 * decoder path through Decoder_2 and the camera reader path through BarCodeReader. Each test
 * places a barcode in the matching fake, scans, and records callback results as codeId/length/data
 * strings. awaitResults idles the main looper between polls so that callbacks posted there can
 * run. The @Before method resets the flag and every fake because they are static state shared
 * between tests.
 */
package com.zebra.adc.decoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import com.hsm.barcode.Decoder_2;
import com.rscja.deviceapi.ScanerLedLight;
import com.rscja.scanner.utility.ScannerUtility;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Barcode2DWithSoftTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> results = new ArrayList<>();
    private final Barcode2DWithSoft.ScanCallback callback =
            (codeId, length, data) -> results.add(codeId + "/" + length + (length > 0 ? "/" + new String(data) : ""));
    private Barcode2DWithSoft soft;

    @Before
    public void clear() {
        Config.setFlag(false);
        soft = Barcode2DWithSoft.getInstance();
        ScannerUtility.reset();
        BarCodeReader.reset();
        // Placing null for 'j' clears any barcode an earlier test left in the decoder.
        Decoder_2.placeBarcode('j', null);
        ScanerLedLight.getInstance().reset();
    }

    @After
    public void close() {
        soft.close();
        Config.setFlag(false);
    }

    private void awaitResults(int n) throws InterruptedException {
        // Polls up to 500 times at 10 ms, about five seconds, then idles once more and asserts the
        // exact count, so extra results also fail.
        for (int i = 0; i < 500 && results.size() < n; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(results.toString(), n, results.size());
    }

    /** Waits until the soft decoder's scan thread is back waiting for a trigger. */
    private static void awaitScanThreadWaiting() throws InterruptedException {
        // Searches all thread stacks for one that is timed-waiting inside ThreadScan.run but not
        // inside decodeBarcode, i.e. idle between scans. It gives up silently after about three
        // seconds.
        for (int i = 0; i < 300; i++) {
            for (java.util.Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
                String stack = java.util.Arrays.toString(t.getValue());
                if (t.getKey().getState() == Thread.State.TIMED_WAITING && stack.contains("ThreadScan.run")
                        && !stack.contains("decodeBarcode")) {
                    return;
                }
            }
            Thread.sleep(10);
        }
    }

    @Test
    public void keyboardHelperPathScansOnceWithCallbackSetBeforeOpen() throws InterruptedException {
        ScannerUtility.placeBarcode("123");
        soft.setScanCallback(callback);
        assertTrue(soft.open(app));
        // On this path the parameter is recorded by ScannerUtility under a setParam_zebra: key.
        soft.setParameter(765, 0);
        soft.scan();
        // A second scan issued before the first finishes still yields only one result.
        soft.scan();
        awaitResults(1);

        // The keyboard path reports code id -1 along with the text length.
        assertEquals("-1/3/123", results.get(0));
        assertEquals(0, ScannerUtility.settings().get("setParam_zebra:765"));
        soft.close();
        // After close a scan gives nothing more, so the count stays at one.
        soft.scan();
        awaitResults(1);
    }

    @Test
    public void softDecoderPathDecodesThenTimesOut() throws InterruptedException {
        Config.setFlag(true);
        // With the flag on, H_6603 selects the Decoder_2 path.
        Barcode2DSoftCommon.currentHardwareType = Barcode2DSoftCommon.HARDWARE_TYPE.H_6603;
        Decoder_2.placeBarcode('j', "XYZ".getBytes());
        assertTrue(soft.open(app));
        soft.setScanCallback(callback);
        Decoder_2 decoder = soft.getDecoder();
        // Opening configures the decoder; the attempt limit and the number of symbology flags set
        // are pinned here.
        assertEquals(800, decoder.attemptLimit);
        assertEquals(5, decoder.symbologyFlags.size());
        awaitScanThreadWaiting();
        soft.scan();
        awaitResults(1);
        // The code id 106 is the character code of 'j', the id the barcode was placed under.
        assertEquals("106/3/XYZ", results.get(0));

        Decoder_2.placeBarcode('j', null);
        // With no barcode and a 500 ms timeout, the scan ends with the empty result -1/0 and one
        // LED blink.
        soft.setTimeOut(500);
        awaitScanThreadWaiting();
        soft.scan();
        awaitResults(2);
        assertEquals("-1/0", results.get(1));
        assertEquals(1, ScanerLedLight.getInstance().getBlinks());
    }

    @Test
    public void cameraReaderPathDecodesAndKeepsParameters() throws InterruptedException {
        Config.setFlag(true);
        // MOTOROLA_4500 selects the BarCodeReader path.
        Barcode2DSoftCommon.currentHardwareType = Barcode2DSoftCommon.HARDWARE_TYPE.MOTOROLA_4500;
        BarCodeReader.placeBarcode(3, "XYZ".getBytes());
        // This scan comes before open and yields nothing; the final count of one shows it was
        // ignored.
        soft.scan();
        soft.setScanCallback(callback);
        assertTrue(soft.open(app));
        assertTrue(soft.setParameter(5, 7));
        assertTrue(soft.startHandsFree());
        assertEquals(7, soft.getNumParameter(138));
        soft.scan();
        awaitResults(1);

        assertEquals("3/3/XYZ", results.get(0));
        // A parameter set before scanning still reads back 7 after the scan.
        assertEquals(7, soft.getNumParameter(5));
    }

    @Test
    public void cameraReaderPathDecodeAfterCallbackClearedIsDropped() throws InterruptedException {
        Config.setFlag(true);
        Barcode2DSoftCommon.currentHardwareType = Barcode2DSoftCommon.HARDWARE_TYPE.MOTOROLA_4500;
        BarCodeReader.placeBarcode(3, "XYZ".getBytes());
        assertTrue(soft.open(app));
        soft.setScanCallback(callback);
        // With the callback cleared, the decode from the next scan is dropped, not held for a
        // later callback.
        soft.setScanCallback(null);
        soft.scan();
        // Leaves time for a late result to arrive before asserting that none did.
        Thread.sleep(100);
        awaitResults(0);
        soft.setScanCallback(callback);
        soft.scan();
        awaitResults(1);
        assertEquals("3/3/XYZ", results.get(0));
    }
}
