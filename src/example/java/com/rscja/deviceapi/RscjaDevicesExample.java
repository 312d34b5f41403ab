/*
 * Enrolls a finger through FingerprintWithZAZ and then identifies it, with the bytes in
 * DeviceAPI.finger acting as what lies on the sensor. Both captures see the same finger bytes, so
 * the search should match the enrolled page. Next it prints a text line and a UPC-A barcode
 * through Printer and dumps every frame DeviceAPI recorded. DeviceAPI.reset runs before the
 * singleton is fetched, so earlier runs do not leak into this one.
 */
package com.rscja.deviceapi;

import com.rscja.deviceapi.FingerprintWithZAZ.BufferEnum;
import com.rscja.utility.StringUtility;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Enrols a finger on the ZAZ module and identifies it, then prints a line and a barcode. */
@RunWith(RobolectricTestRunner.class)
public class RscjaDevicesExample {

    @Test
    public void enrollIdentifyAndPrint() throws Exception {
        DeviceAPI.reset();
        DeviceAPI api = DeviceAPI.getInstance();
        // A one-element out array shared by every call, so it holds only the latest call's code.
        int[] err = new int[1];

        FingerprintWithZAZ zaz = FingerprintWithZAZ.getInstance();
        api.finger = new byte[] {0x11, 0x22, 0x33};
        System.out.println("finger on the sensor: " + StringUtility.bytesHexString(api.finger));
        // Enrolment order: capture an image, generate into buffer B0, find an empty page within
        // 0..100, then store B0 at that page.
        zaz.init();
        zaz.getImage(err);
        zaz.generate(BufferEnum.B0, err);
        // The page from this call is what storeChar writes and what search is expected to report
        // in found[0].
        int page = zaz.getEmptyId(0, 100);
        System.out.println("enrolled at page " + page + ": " + zaz.storeChar(page, BufferEnum.B0, err));
        // The second capture goes into B1, so B0 stays as enrolled, and B1 is searched over the
        // same 0..100 range.
        zaz.getImage(err);
        zaz.generate(BufferEnum.B1, err);
        // found and score are out parameters that search fills alongside its boolean result.
        int[] found = new int[1];
        int[] score = new int[1];
        boolean hit = zaz.search(BufferEnum.B1, 0, 100, found, score, err);
        System.out.println("identified: " + hit + ", page " + found[0] + ", score " + score[0]);
        zaz.free();

        Printer printer = Printer.getInstance();
        // Status callbacks are turned off before init.
        printer.setPrinterStatusCallBackEnable(false);
        System.out.println("printer init: " + printer.init());
        printer.print("Hello");
        printer.print("12345678901", Printer.BarcodeType.UPC_A);
        // Lists every frame DeviceAPI recorded for init and both prints, in recording order.
        for (byte[] frame : api.printerFrames) {
            System.out.println("printer frame: " + StringUtility.bytesHexString(frame));
        }
        System.out.println("printer free: " + printer.free());
    }
}
