/*
 * Connects a ServiceManager to a PrinterStandIn on loopback TCP, then waits on the main looper for
 * one particular handler message. That message carries the model and a size, which are printed. It
 * then encodes text with CodePageManager, writes the bytes and prints what the printer received as
 * hex. The handler and the polling loop share the connected field.
 */
package com.bixolon.labelprinter;

import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bixolon.labelprinter.property.CodePageManager;
import com.bixolon.labelprinter.service.ServiceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Connects to the printer stand-in over Wi-Fi, reads its model and sends code-page text. */
@RunWith(RobolectricTestRunner.class)
public class BixolonExample {
	/**
	 * Stays null until the handler sees the wanted message; the loop below and the model print
	 * both depend on it.
	 */
	private Message connected;

	@Test
	public void printOverWifi() throws Exception {
		PrinterStandIn printer = new PrinterStandIn();
		printer.model = "SLP-DX420";
		int port = printer.listenTcp();
		ServiceManager service = new ServiceManager(RuntimeEnvironment.getApplication(), new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Only a message with what 1 and arg1 2 is kept. It is copied because Android
				// recycles a Message once handleMessage returns.
				if (msg.what == 1 && msg.arg1 == 2) {
					connected = Message.obtain();
					connected.copyFrom(msg);
				}
			}
		}, null);

		System.out.println("connect 127.0.0.1:" + port);
		service.connect("127.0.0.1", port, 2000);
		// Up to 500 rounds of idle plus 10 ms, about 5 s. Idling the paused main looper is what
		// lets the handler run at all. If nothing arrives, connected stays null and the print
		// below throws.
		for (int i = 0; i < 500 && connected == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		System.out.println("model " + connected.obj + ", " + connected.arg2 + " inch");
		// Drops the bytes exchanged while connecting, so received() later holds only the encoded
		// text.
		printer.clear();

		String text = "Smørrebrød 5€";
		System.out.println("text (code page 7): " + text);
		byte[] sent = CodePageManager.getBytes(text, 7);
		service.bytesWrite(sent);

		// Waits up to 200 × 10 ms = 2 s until at least as many bytes as were sent have arrived. It
		// then prints whatever is there, even if the wait timed out short.
		for (int i = 0; i < 200 && printer.received().length < sent.length; i++)
			Thread.sleep(10);
		StringBuilder hex = new StringBuilder();
		for (byte b : printer.received())
			hex.append(String.format("%02X ", b));
		System.out.println("printer received: " + hex.toString().trim());
		service.disconnect();
		printer.close();
	}
}
