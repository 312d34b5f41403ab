package com.rscja.barcode.barcode2d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import com.rscja.barcode.BarcodeSymbolUtility;
import com.rscja.deviceapi.entity.BarcodeEntity;
import com.rscja.scanner.utility.ScannerUtility;
import com.telvavio.decoderapijni.ServiceTools;
import com.telvavio.decoderapijni.SoftEngine;
import com.zebra.adc.decoder.Barcode2DSHardwareInfo;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Barcode2DDecoderTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final DL2DSoftDecoder dl = DL2DSoftDecoder.getInstance();
    private final List<BarcodeEntity> results = new ArrayList<>();

    @Before
    public void clear() {
        SoftEngine.reset();
        ScannerUtility.reset();
        KeyboardHelperDecoder.setKeyboardHelperEnabled(false);
        Barcode2DSHardwareInfo.setCurrentHardwareManufactor("");
        dl.setDecodeCallback(results::add);
    }

    @After
    public void close() {
        dl.close();
        KeyboardHelperDecoder.getInstance().close();
    }

    private void awaitResults(int n) throws InterruptedException {
        for (int i = 0; i < 300 && results.size() < n; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(n, results.size());
    }

    @Test
    public void factoryPicksKeyboardHelperThenManufacturerAndKeepsItForUnknown() {
        Barcode2DFactory factory = Barcode2DFactory.getInstance();
        KeyboardHelperDecoder.setKeyboardHelperEnabled(true);
        Barcode2DSHardwareInfo.setCurrentHardwareManufactor("NEWLAND");
        assertSame(KeyboardHelperDecoder.getInstance(), factory.getBarcodeDecoder());

        KeyboardHelperDecoder.setKeyboardHelperEnabled(false);
        assertSame(dl, factory.getBarcodeDecoder());
        Barcode2DSHardwareInfo.setCurrentHardwareManufactor("newland");
        assertSame(dl, factory.getBarcodeDecoder());
        Barcode2DSHardwareInfo.setCurrentHardwareManufactor("Zebra");
        assertSame(ZebraDecoder.getInstance(), factory.getBarcodeDecoder());
    }

    @Test
    public void dlScanDeliversTheBarcodeOnTheMainThread() throws InterruptedException {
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
        assertTrue(dl.startScan());
        awaitResults(2);
    }

    @Test
    public void dlSettingsReachTheEngine() {
        assertTrue(dl.open(app));
        assertTrue(dl.ScanSet("QR", "Enable", "0"));
        assertEquals("0", dl.ScanGet("QR", "Enable"));
        assertFalse(dl.get2DCodeEnableList().get(0).isEnable());
        assertTrue(dl.get1DCodeEnableList().get(0).isEnable());
        assertEquals(0, dl.getAttrHelpsBeans("QR").get(0).getSaveValue());
        dl.setTimeOut(3);
        assertEquals(3000, SoftEngine.getInstance().getScanTimeout());
        assertTrue(dl.scanUpdate(new byte[] {1, 2, 3}, 2));
        assertEquals(2, ServiceTools.getInstance().getUpdate().length);
        assertTrue(dl.scanDisable());
        assertFalse(dl.startScan());
        assertTrue(dl.scanEnable());
    }

    @Test
    public void dlScanWhileScanningIsRefusedAndTimeoutReportsFailure() throws InterruptedException {
        assertTrue(dl.open(app));
        dl.setTimeOut(1);
        assertTrue(dl.startScan());
        assertFalse(dl.startScan());
        awaitResults(1);

        assertEquals(-2, results.get(0).getResultCode());
        assertEquals(-1, results.get(0).getErrCode());
    }

    @Test
    public void dlScanBeforeOpenDoesNothing() {
        SoftEngine.placeBarcode("]C0", "ABC".getBytes());
        assertFalse(dl.startScan());
        assertFalse(dl.scanEnable());
    }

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
