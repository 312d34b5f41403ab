/*
 * Checks how the 2D barcode decoders are picked and driven: Barcode2DFactory chooses between the
 * keyboard helper, the DL soft decoder, Zebra and Honeywell, and each decoder's scans end in
 * BarcodeEntity callbacks. Each test places a barcode in the engine library first, then opens the
 * decoder, starts scans and reads the entities collected in results. Callbacks are delivered
 * through the main looper, so awaitResults keeps idling it while the decoder works on its own
 * thread. The decoders are singletons shared across tests, which is why every test resets engine
 * state beforehand and closes every decoder afterwards.
 */
package com.rscja.barcode.barcode2d;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import com.hsm.barcode.Decoder_2;
import com.rscja.barcode.BarcodeDecoder;
import com.rscja.barcode.BarcodeSymbolUtility;
import com.rscja.barcode.BarcodeUtility;
import com.rscja.deviceapi.entity.BarcodeEntity;
import com.rscja.scanner.utility.ScannerUtility;
import com.telvavio.decoderapijni.ServiceTools;
import com.telvavio.decoderapijni.SoftEngine;
import com.zebra.adc.decoder.BarCodeReader;
import com.zebra.adc.decoder.Barcode2DSHardwareInfo;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Barcode2DDecoderTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The DL decoder is a process-wide singleton, so settings such as timeouts or disabled
     * symbologies carry over between tests unless it is closed and reset.
     */
    private final DL2DSoftDecoder dl = DL2DSoftDecoder.getInstance();
    /**
     * Filled from the decoder callbacks; awaitResults checks its size against the number of scans
     * the test expects.
     */
    private final List<BarcodeEntity> results = new ArrayList<>();

    /**
     * Resets the static state of every engine library so that no barcode, reader state or
     * manufacturer left over from an earlier test reaches this one.
     */
    @Before
    public void clear() {
        SoftEngine.reset();
        ScannerUtility.reset();
        BarCodeReader.reset();
        Decoder_2.placeBarcode('j', null);
        Barcode2DSHardwareInfo.setCurrentHardwareManufactor("");
        // Re-registered before every test because dl outlives the test instance, while results is
        // a fresh list that belongs to this instance.
        dl.setDecodeCallback(results::add);
    }

    /**
     * Closes all four singletons so that the next test's open() starts from a closed decoder,
     * whichever of them this test used.
     */
    @After
    public void close() {
        dl.close();
        KeyboardHelperDecoder.getInstance().close();
        ZebraDecoder.getInstance().close();
        HoneywellDecoder.getInstance().close();
    }

    /**
     * Polls at most 300 times at 10 ms each (about 3 s), idling the main looper each time so
     * posted callbacks run. It then asserts the exact count, so an extra result fails just like a
     * missing one.
     */
    private void awaitResults(int n) throws InterruptedException {
        for (int i = 0; i < 300 && results.size() < n; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(n, results.size());
    }

    /**
     * The keyboard helper wins even when a manufacturer is set; once it is closed, the
     * manufacturer decides: "NEWLAND" gives dl, lower-case "newland" still gives dl, and "Zebra"
     * gives the Zebra decoder.
     */
    @Test
    public void factoryPicksKeyboardHelperThenManufacturerAndKeepsItForUnknown() {
        Barcode2DFactory factory = Barcode2DFactory.getInstance();
        BarcodeUtility.getInstance().openKeyboardHelper(app);
        Barcode2DSHardwareInfo.setCurrentHardwareManufactor("NEWLAND");
        assertSame(KeyboardHelperDecoder.getInstance(), factory.getBarcodeDecoder());

        BarcodeUtility.getInstance().closeKeyboardHelper(app);
        assertSame(dl, factory.getBarcodeDecoder());
        Barcode2DSHardwareInfo.setCurrentHardwareManufactor("newland");
        assertSame(dl, factory.getBarcodeDecoder());
        Barcode2DSHardwareInfo.setCurrentHardwareManufactor("Zebra");
        assertSame(ZebraDecoder.getInstance(), factory.getBarcodeDecoder());
    }

    @Test
    public void dlScanDeliversTheBarcodeOnTheMainThread() throws InterruptedException {
        // "]C0" is the AIM identifier for Code 128; the entity's symbology and name below are
        // expected to be derived from it.
        SoftEngine.placeBarcode("]C0", "ABC".getBytes());
        assertTrue(dl.open(app));
        assertTrue(dl.startScan());
        awaitResults(1);

        BarcodeEntity e = results.get(0);
        assertEquals(1, e.getResultCode());
        assertEquals("ABC", e.getBarcodeData());
        assertEquals("]C0", e.getAimId());
        assertEquals(BarcodeSymbolUtility.CODE_128, e.getBarcodeSymbology());
        assertEquals("Code 128", e.getBarcodeName());
        assertArrayEquals("ABC".getBytes(), e.getBarcodeBytesData());
        // Requires a reported decode time of at least 100, so the DL decode path must take or
        // report that much time for a successful read.
        assertTrue(e.getDecodeTime() >= 100);
        // A second startScan after the first delivery is accepted, which shows that the scanning
        // state is cleared once a result has been posted.
        assertTrue(dl.startScan());
        awaitResults(2);
    }

    @Test
    public void dlSettingsReachTheEngine() {
        assertTrue(dl.open(app));
        // Turning QR off through ScanSet is read back as "0" and shows up as the first entry of
        // the 2D list; the first 1D entry stays enabled.
        assertTrue(dl.ScanSet("QR", "Enable", "0"));
        assertEquals("0", dl.ScanGet("QR", "Enable"));
        assertFalse(dl.get2DCodeEnableList().get(0).isEnable());
        assertTrue(dl.get1DCodeEnableList().get(0).isEnable());
        assertEquals(0, dl.getAttrHelpsBeans("QR").get(0).getSaveValue());
        // The timeout is given in seconds and passed on in milliseconds: 3 becomes 3000.
        dl.setTimeOut(3);
        assertEquals(3000, SoftEngine.getInstance().getScanTimeout());
        // Only the first len bytes are handed on: with {1, 2, 3} and 2, the update holds 2 bytes.
        assertTrue(dl.scanUpdate(new byte[] {1, 2, 3}, 2));
        assertEquals(2, ServiceTools.getInstance().getUpdate().length);
        // While the decoder is disabled, startScan is refused until scanEnable is called.
        assertTrue(dl.scanDisable());
        assertFalse(dl.startScan());
        assertTrue(dl.scanEnable());
    }

    @Test
    public void dlScanWhileScanningIsRefusedAndTimeoutReportsFailure() throws InterruptedException {
        // The placed barcode is a QR code ("]Q1"). Because QR is disabled and the timeout is 1 s,
        // the scan cannot succeed and ends with result code -2 and error code -1.
        SoftEngine.placeBarcode("]Q1", "Q".getBytes());
        assertTrue(dl.open(app));
        dl.ScanSet("QR", "Enable", "0");
        dl.setTimeOut(1);
        assertTrue(dl.startScan());
        // A second start while the first scan is still running is refused and adds no second
        // result.
        assertFalse(dl.startScan());
        awaitResults(1);

        assertEquals(-2, results.get(0).getResultCode());
        assertEquals(-1, results.get(0).getErrCode());
    }

    @Test
    public void zebraAndHoneywellDecodersScanTwoBarcodesThenTimeOutAndCancel() throws InterruptedException {
        Barcode2DSHardwareInfo.setCurrentHardwareManufactor("Zebra");
        scanTwoThenTimeOutAndCancel(Barcode2DFactory.getInstance().getBarcodeDecoder(), BarCodeReader::placeBarcode);
        Barcode2DSHardwareInfo.setCurrentHardwareManufactor("HONYWELL");
        scanTwoThenTimeOutAndCancel(Barcode2DFactory.getInstance().getBarcodeDecoder(),
                (id, data) -> Decoder_2.placeBarcode((char) (int) id, data));
    }

    /**
     * Stopping the first scan yields a -1 result. The second scan, started straight after, must
     * still pick up a barcode placed 50 ms later, once it is already running.
     */
    @Test
    public void honeywellScanStartedRightAfterStopReadsTheNextBarcode() throws InterruptedException {
        HoneywellDecoder honeywell = HoneywellDecoder.getInstance();
        honeywell.setDecodeCallback(results::add);
        honeywell.setTimeOut(5);
        assertTrue(honeywell.open(app));
        assertTrue(honeywell.startScan());
        honeywell.stopScan();
        assertTrue(honeywell.startScan());
        Thread.sleep(50);
        Decoder_2.placeBarcode('j', "C3".getBytes());
        awaitResults(2);

        assertEquals(-1, results.get(0).getResultCode());
        assertEquals("C3", results.get(1).getBarcodeData());
    }

    /**
     * Four scans on one decoder: two reads with symbologies 106 and 107 that are passed through
     * unchanged, a timeout, and a stop. For these decoders a timeout reports result code 0 and a
     * stop reports -1.
     */
    private void scanTwoThenTimeOutAndCancel(BarcodeDecoder decoder, BiConsumer<Integer, byte[]> place)
            throws InterruptedException {
        // Cleared because the helper runs twice within one test, and awaitResults counts from
        // zero.
        results.clear();
        decoder.setDecodeCallback(results::add);
        assertTrue(decoder.open(app));
        place.accept(106, "A1".getBytes());
        assertTrue(decoder.startScan());
        awaitResults(1);
        place.accept(107, "B2".getBytes());
        assertTrue(decoder.startScan());
        awaitResults(2);
        // Removes the placed barcode so that the third scan can only end through the 1 s timeout.
        place.accept(0, null);
        decoder.setTimeOut(1);
        assertTrue(decoder.startScan());
        awaitResults(3);
        assertTrue(decoder.startScan());
        decoder.stopScan();
        awaitResults(4);

        assertEquals("A1", results.get(0).getBarcodeData());
        assertEquals(106, results.get(0).getBarcodeSymbology());
        assertArrayEquals("B2".getBytes(), results.get(1).getBarcodeBytesData());
        assertEquals(1, results.get(1).getResultCode());
        assertEquals(0, results.get(2).getResultCode());
        assertEquals(-1, results.get(3).getResultCode());
    }

    /**
     * Before open(), both startScan and scanEnable return false, even with a barcode already
     * placed.
     */
    @Test
    public void dlScanBeforeOpenDoesNothing() {
        SoftEngine.placeBarcode("]C0", "ABC".getBytes());
        assertFalse(dl.startScan());
        assertFalse(dl.scanEnable());
    }

    /**
     * A scan is refused before open. After open, the placed "XYZ" arrives as the first entity's
     * data, and a scan with nothing placed yields result code -2.
     */
    @Test
    public void keyboardHelperDecoderTurnsTheBroadcastIntoAnEntity() throws InterruptedException {
        KeyboardHelperDecoder.getInstance().setDecodeCallback(results::add);
        assertFalse(KeyboardHelperDecoder.getInstance().startScan());
        ScannerUtility.placeBarcode("XYZ");
        assertTrue(KeyboardHelperDecoder.getInstance().open(app));
        assertTrue(KeyboardHelperDecoder.getInstance().startScan());
        ScannerUtility.placeBarcode(null);
        assertTrue(KeyboardHelperDecoder.getInstance().startScan());
        awaitResults(2);

        assertEquals("XYZ", results.get(0).getBarcodeData());
        assertEquals(-2, results.get(1).getResultCode());
    }
}
