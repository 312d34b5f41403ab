/*
 * Runs the same requests over the UsbOtgPort singleton instead of the UART. Before each test
 * UsbLine is pointed at the fixture's CardReader and a new QPOSService is built on the USB port.
 * JUnit runs the fixture's UART setup before this subclass's @Before. roundTrip opens the port
 * with a given driver, checks card presence and the ID reply. Unsolicited messages are pushed onto
 * UsbLine and picked up asynchronously.
 */
package com.gardazo.xpos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.hardware.usb.UsbDevice;

import com.gardazo.xpos.otg.UsbLine;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.Mockito;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The USB OTG channel with a generic driver and with the CH34x driver, and unsolicited messages. */
@RunWith(RobolectricTestRunner.class)
public class UsbOtgPortTest extends XposFixture {
    UsbOtgPort usb;

    @Before
    public void openUsb() {
        // Clearing UsbLine and closing the singleton keeps queued messages and the open state from
        // an earlier test out of this one.
        UsbLine.clear();
        UsbLine.device = reader;
        usb = UsbOtgPort.getInstance();
        usb.close();
        svc = new QPOSService(usb, recorder());
    }

    @After
    public void closeUsb() {
        usb.close();
    }

    private boolean open(QPOSService.UsbOTGDriver driver, UsbDevice device) {
        return svc.openUsb(RuntimeEnvironment.getApplication(), device, driver);
    }

    private void roundTrip(QPOSService.UsbOTGDriver driver) {
        assertTrue(open(driver, Mockito.mock(UsbDevice.class)));
        reader.cardPresent = true;
        assertTrue(svc.isCardExist(1));
        svc.getQposId(1);
        assertEquals("ABCD", ((java.util.Hashtable<?, ?>) arg("onQposIdResult")).get("posId"));
    }

    @Test
    public void genericDriversCarryCommands() {
        // Each driver except CH34XU opens the same singleton, runs the round trip and is closed
        // before the next driver opens it.
        for (QPOSService.UsbOTGDriver driver : QPOSService.UsbOTGDriver.values()) {
            if (driver == QPOSService.UsbOTGDriver.CH34XU) continue;
            roundTrip(driver);
            usb.close();
        }
    }

    @Test
    public void ch34DriverCarriesCommands() {
        roundTrip(QPOSService.UsbOTGDriver.CH34XU);
    }

    @Test
    public void openFailsWithoutDevice() {
        // A null UsbDevice makes openUsb return false.
        assertFalse(open(QPOSService.UsbOTGDriver.CDCACM, null));
    }

    @Test
    public void unsolicitedMessagesReachTheApp() throws Exception {
        assertTrue(open(QPOSService.UsbOTGDriver.CP21XX, Mockito.mock(UsbDevice.class)));
        for (int i = 1; i <= 3; i++) UsbLine.push(reader.message(i, "OK" + i));
        // The messages arrive on another thread, so the test waits up to 2 s for three callbacks
        // and then 100 ms more, so that any extra call would show in the count.
        for (int t = 0; t < 200 && count("onGetPosComm") < 3; t++) Thread.sleep(10);
        Thread.sleep(100);
        assertEquals(3, count("onGetPosComm"));
        // The last onGetPosComm call carries 3, the text OK3 and the reader's ID ABCD as its three
        // arguments.
        assertEquals(3, (int) arg("onGetPosComm"));
        assertEquals("OK3", arg("onGetPosComm", 1));
        assertEquals("ABCD", arg("onGetPosComm", 2));
    }
}
