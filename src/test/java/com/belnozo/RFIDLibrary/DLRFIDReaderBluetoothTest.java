package com.belnozo.RFIDLibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothSocket;
import com.belnozo.reader.RFIDReaderStandIn;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;

/** Connect over Bluetooth SPP: the stand-in answers on the streams of Robolectric's BluetoothSocket. */
@RunWith(RobolectricTestRunner.class)
public class DLRFIDReaderBluetoothTest {

	@Test
	public void connectOverBluetoothThenCommand() throws Exception {
		BluetoothSocket socket = Shadow.newInstanceOf(BluetoothSocket.class);
		RFIDReaderStandIn device = new RFIDReaderStandIn();
		device.setFirmware("BT FW 3.1", "M S");
		Thread t = new Thread(() -> {
			try {
				device.serve(shadowOf(socket).getOutputStreamSink(), shadowOf(socket).getInputStreamFeeder());
			} catch (Exception e) {
				// the socket closed
			}
		});
		t.setDaemon(true);
		t.start();
		DLRFIDReader reader = new DLRFIDReader();
		reader.Connect(socket);
		assertEquals(0x7C, device.requests.get(0).command); // the session start
		// Firmware changed after connect still comes back, so the value is asked of the device on
		// each call. The two requests are the session start and this query.
		device.setFirmware("BT FW 3.2", "M S");
		assertEquals("BT FW 3.2", reader.GetFirmwareRelease());
		assertEquals(2, device.requests.size());
		reader.Disconnect();
	}

	@Test
	public void connectReturnsWhenTheReaderStopsMidReply() throws Exception {
		BluetoothSocket socket = Shadow.newInstanceOf(BluetoothSocket.class);
		shadowOf(socket).getInputStreamFeeder().write(new byte[] {0, 1, 0, 0}); // 4 of the 10 header bytes, then nothing
		DLRFIDReader reader = new DLRFIDReader();
		// Connect runs on its own thread, so a hang shows as a thread still alive after the
		// ten-second join. A DLRFIDException still counts as returning.
		Thread t = new Thread(() -> {
			try {
				reader.Connect(socket);
			} catch (DLRFIDException e) {
				// not connected
			}
		});
		t.setDaemon(true);
		t.start();
		t.join(10000);
		assertFalse(t.isAlive());
		reader.Disconnect();
	}
}
