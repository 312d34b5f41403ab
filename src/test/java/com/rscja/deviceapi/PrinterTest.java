/*
 * Exercises Printer against DeviceAPI. Its printerFrames list keeps each frame sent so a test can
 * compare it as hex, printerStatus sets the reported status, and bytes written to printerOut are
 * what receives return. Most tests turn status callbacks off before init, because while they are
 * on raw sendData is refused with -1. The Printer singleton keeps its callback across tests, so
 * tearDown frees it and clears the callback.
 */
package com.rscja.deviceapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.rscja.deviceapi.exception.PrinterBarcodeInvalidException;
import com.rscja.utility.StringUtility;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The printer's jobs against the stand-in's printer, which keeps the frames it was sent. */
@RunWith(RobolectricTestRunner.class)
public class PrinterTest {

    private Printer printer;
    private DeviceAPI api;

    @Before
    public void setUp() throws Exception {
        DeviceAPI.reset();
        api = DeviceAPI.getInstance();
        printer = Printer.getInstance();
    }

    @After
    public void tearDown() {
        printer.free();
        printer.setPrinterStatusCallBack(null);
    }

    /**
     * Hex of the i-th frame sent; frame 0 is always the init frame, so later jobs start at index
     * 1.
     */
    private String frame(int i) {
        return StringUtility.bytesHexString(api.printerFrames.get(i));
    }

    @Test
    public void initThenPrintTextAndBarcode() throws Exception {
        printer.setPrinterStatusCallBackEnable(false);
        assertTrue(printer.init());
        assertTrue(printer.isPowerOn());
        assertEquals("1D284508000B01313135323030", frame(0));

        // The frame is just the ASCII bytes of "Hi", with nothing added.
        printer.print("Hi");
        assertEquals("4869", frame(1));
        printer.print("12345678901", Printer.BarcodeType.UPC_A);
        assertEquals("1D6B410B3132333435363738393031", frame(2));
        printer.restoreDefault();
        assertEquals("1B40", frame(3));

        assertTrue(printer.free());
        assertFalse(printer.isPowerOn());
        // free must reach the native layer exactly once.
        assertEquals(1, api.calls.stream().filter(c -> c.name.equals("PrinterFree")).count());
    }

    @Test
    public void invalidBarcodeThrowsAndSendsNothing() throws Exception {
        printer.setPrinterStatusCallBackEnable(false);
        printer.init();
        try {
            // Three digits are too few for UPC-A, so the check throws before any frame is written;
            // only the init frame stays in the list.
            printer.print("123", Printer.BarcodeType.UPC_A);
            fail();
        } catch (PrinterBarcodeInvalidException e) {
            assertEquals(1, api.printerFrames.size());
        }
    }

    @Test
    public void outOfPaperReachesTheStatusCallback() throws Exception {
        List<Printer.PrinterStatus> seen = new CopyOnWriteArrayList<>();
        // The status is set before init, so the status reported after init maps to LACKOFPAPER.
        api.printerStatus = 0x04;
        printer.setPrinterStatusCallBack(seen::add);
        printer.setPrinterStatusCallBackEnable(true);
        printer.init();
        // The callback can arrive asynchronously, so the test waits for it and collects into a
        // thread-safe list.
        Await.until(() -> seen.contains(Printer.PrinterStatus.LACKOFPAPER));
    }

    @Test
    public void rawInputOutputOnlyWithStatusCallbacksOff() throws Exception {
        printer.setPrinterStatusCallBackEnable(true);
        printer.init();
        assertEquals(-1, printer.sendData(new byte[] {1, 2, 3}));
        printer.setPrinterStatusCallBackEnable(false);
        assertEquals(3, printer.sendData(new byte[] {1, 2, 3}));
        api.printerOut.write(9);
        byte[] buf = new byte[4];
        // Only the one byte waiting in printerOut is read, so the count is 1 of a possible 4.
        assertEquals(1, printer.receiveData(buf));
        assertEquals(9, buf[0]);
        // An out-of-paper status does not block the exchange while callbacks are off; reply byte 7
        // still comes back.
        api.printerStatus = 0x04;
        api.printerOut.write(7);
        assertEquals(1, printer.sendAndReceiveData(new byte[] {1, 2}, buf));
        assertEquals(7, buf[0]);
    }
}
