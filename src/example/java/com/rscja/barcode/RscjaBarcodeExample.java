/*
 * Scans through two paths. First, Barcode2DFactory picks a decoder after the hardware manufacturer
 * is set, a code is placed in SoftEngine, and startScan hands a BarcodeEntity to the callback.
 * Second, Barcode2DWithSoft scans a code placed in ScannerUtility and reports through its scan
 * callback. Both results arrive asynchronously, so await polls each list while idling the main
 * looper.
 */
package com.rscja.barcode;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import com.rscja.barcode.barcode2d.Barcode2DFactory;
import com.rscja.deviceapi.entity.BarcodeEntity;
import com.rscja.scanner.utility.ScannerUtility;
import com.telvavio.decoderapijni.SoftEngine;
import com.zebra.adc.decoder.Barcode2DSHardwareInfo;
import com.zebra.adc.decoder.Barcode2DWithSoft;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Scans a barcode through the DL soft decoder the factory picks, then through Barcode2DWithSoft. */
@RunWith(RobolectricTestRunner.class)
public class RscjaBarcodeExample {
    /**
     * Returns as soon as the list is non-empty or after 300 × 10 ms = 3 s. On timeout the list
     * stays empty and the caller's get(0) throws IndexOutOfBoundsException.
     */
    private static void await(List<?> results) throws InterruptedException {
        for (int i = 0; i < 300 && results.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void run() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // Must come before getBarcodeDecoder so the factory's choice sees this manufacturer.
        Barcode2DSHardwareInfo.setCurrentHardwareManufactor("NEWLAND");
        BarcodeDecoder decoder = Barcode2DFactory.getInstance().getBarcodeDecoder();
        List<BarcodeEntity> entities = new ArrayList<>();
        // The callback is set before open and startScan so no result can be missed.
        decoder.setDecodeCallback(entities::add);
        System.out.println("decoder for NEWLAND: " + decoder.getClass().getSimpleName() + ", open: " + decoder.open(app));
        System.out.println("placed before the engine: AIM ]Q1, \"HELLO-QR\"");
        // Placed before startScan, so the scan has this AIM id and data to decode.
        SoftEngine.placeBarcode("]Q1", "HELLO-QR".getBytes());
        decoder.startScan();
        await(entities);
        // Only the first entity is read; later ones, if any, are ignored.
        BarcodeEntity e = entities.get(0);
        System.out.println("result " + e.getResultCode() + ": \"" + e.getBarcodeData() + "\" " + e.getBarcodeName() + " (aim " + e.getAimId() + ")");
        decoder.close();

        Barcode2DWithSoft soft = Barcode2DWithSoft.getInstance();
        List<String> scans = new ArrayList<>();
        System.out.println("placed before the keyboard-helper scanner: \"4006381333931\"");
        // Placed before open and scan, mirroring the order used for the first decoder.
        ScannerUtility.placeBarcode("4006381333931");
        soft.open(app);
        // Joins codeId, length and the data bytes, decoded with the platform charset, into one
        // string per scan.
        soft.setScanCallback((codeId, length, data) -> scans.add(codeId + ", " + length + ", \"" + new String(data) + "\""));
        soft.scan();
        await(scans);
        System.out.println("Barcode2DWithSoft callback: (" + scans.get(0) + ")");
        soft.close();
    }
}
