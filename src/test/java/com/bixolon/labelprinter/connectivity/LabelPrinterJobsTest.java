/*
 * Drives ServiceManager through Wi-Fi, Bluetooth, Bluetooth LE and USB connections to
 * PrinterStandIn, checking both the messages posted to the UI handler and the bytes the printer
 * receives. setUp builds a main-looper handler that records copies of every message. await and
 * poll pump that looper until a wanted message or value appears. Transport internals are reached
 * by reflection through transport, so the printer can be wired onto Robolectric's shadow sockets,
 * GATT and USB connections. tearDown always disconnects and closes the printer, so each test
 * starts unconnected.
 */
package com.bixolon.labelprinter.connectivity;

import static org.junit.Assert.*;
import static org.mockito.Mockito.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.net.wifi.WifiManager;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.robolectric.RuntimeEnvironment;

import com.bixolon.labelprinter.BixolonLabelPrinter;
import com.bixolon.labelprinter.PrinterStandIn;
import com.bixolon.labelprinter.service.ServiceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowUsbDeviceConnection;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

/** The service's jobs, each through ServiceManager against the printer stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LabelPrinterJobsTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final List<Message> ui = new ArrayList<>();
	private ServiceManager service;
	private PrinterStandIn printer;

	@Before
	public void setUp() {
		// This static flag outlives a single test, so it is reset before each one.
		BixolonLabelPrinter.MESSAGE_CHECKED_MODEL_NAME = false;
		Handler uiHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// The looper recycles a message once handleMessage returns, so a copy is kept
				// instead of the original.
				Message copy = Message.obtain();
				copy.copyFrom(msg);
				ui.add(copy);
			}
		};
		service = new ServiceManager(context, uiHandler, null);
		printer = new PrinterStandIn();
	}

	@After
	public void tearDown() throws Exception {
		service.disconnect();
		printer.close();
	}

	/** Pumps the main looper until the UI gets a message of this kind (arg1 null: any). */
	private Message await(int what, Integer arg1) throws Exception {
		return poll(() -> {
			for (Message m : ui) {
				if (m.what == what && (arg1 == null || m.arg1 == arg1)) {
					// Removing the match means a second await for the same kind waits for a newer
					// message rather than returning this one again.
					ui.remove(m);
					return m;
				}
			}
			return null;
		});
	}

	private <T> T poll(Callable<T> check) throws Exception {
		// Checks every 10 ms for up to ten seconds and idles the main looper each time so posted
		// messages reach the handler. If the check never returns non-null, it throws
		// AssertionError.
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(10)) {
			shadowOf(Looper.getMainLooper()).idle();
			T value = check.call();
			if (value != null)
				return value;
		}
		throw new AssertionError("timed out");
	}

	private Object transport(String name) {
		// Reads a named private field of the connectivity manager held by ServiceManager, for
		// example one transport's service object; tests then read that object's socket, GATT or
		// USB connection.
		return getField(getField(service, "mConnectivityManager"), name);
	}

	private void connectWifi() throws Exception {
		service.connect("127.0.0.1", printer.listenTcp(), 2000);
		// The model message (what 1, arg1 2) carries the model name in obj; arg2 is 4 for SLP-D420
		// here and 2 for SLP-D220 in the next test. Clearing afterwards drops the model query, so
		// tests compare only their own bytes.
		Message connected = await(1, 2);
		assertEquals("SLP-D420", connected.obj);
		assertEquals(4, connected.arg2);
		printer.clear();
	}

	@Test
	public void wifiConnectReportsDeviceAndCheckedModel() throws Exception {
		printer.model = "SLP-D220";
		service.connect("127.0.0.1", printer.listenTcp(), 2000);
		// Messages arrive in this order: what 1 with arg1 1, then what 4 whose bundle names the
		// device by its address, then the model message.
		await(1, 1);
		assertEquals("127.0.0.1", await(4, null).getData().getString("device_name"));
		Message connected = await(1, 2);
		assertEquals("SLP-D220", connected.obj);
		assertEquals(2, connected.arg2);
		assertTrue(service.isConnected());
		// The only traffic during connect is one model query line.
		assertEquals("^PI0\r\n", new String(printer.received()));
	}

	@Test
	public void statusAndInfoQueriesReturnPrinterAnswers() throws Exception {
		connectWifi();
		printer.status = new byte[] { 0x40 };
		service.executeCommand(3, 0);
		assertArrayEquals(new byte[] { 0x40 }, (byte[]) await(2, 2).obj);
		printer.status2 = new byte[] { 1, 2 };
		service.executeCommand(4, 0);
		assertArrayEquals(new byte[] { 1, 2 }, (byte[]) await(2, 2).obj);
		printer.info = "FW 1.0";
		service.executeCommand(6, 0);
		assertEquals("FW 1.0", await(2, 6).obj);
		// Commands 3, 4 and 6 went out as these three lines in call order. The first two answers
		// arrive as what 2 with arg1 2, the info answer with arg1 6.
		assertEquals("^cu\r\n^cp\r\n^PI2\r\n", new String(printer.received()));
	}

	@Test
	public void customCommandsDeliverTheirReplies() throws Exception {
		connectWifi();
		printer.replies.put("^ee", "00\r\n");
		// With a response length of 2, the reply 00 plus CR LF comes back as 00; with length 0,
		// the bare reply OK comes back whole.
		service.setResponseLength(2);
		service.executeCommand(7, "^ee");
		assertEquals("00", await(2, 7).obj);
		printer.replies.put("^ff", "OK");
		service.setResponseLength(0);
		service.executeCommand("^ff", true);
		assertEquals("OK", await(2, 7).obj);
	}

	@Test
	public void rawWritesReachPrinterAndDisconnectEndsLink() throws Exception {
		connectWifi();
		service.bytesWrite(new byte[] { 0x1d, 0x76, 0 });
		service.executeCommand(new byte[] { 'A' }, false);
		byte[] expected = { 0x1d, 0x76, 0, 'A', '\r', '\n' };
		// bytesWrite passes its bytes unchanged, while executeCommand with false appends CR LF,
		// giving 3 + 1 + 2 = 6 bytes. The poll waits until all six have arrived over the socket
		// after the calls return.
		assertArrayEquals(expected, poll(() -> printer.received().length == 6 ? printer.received() : null));
		service.disconnect();
		assertFalse(service.isConnected());
		// After disconnect the code page reads 6, and a what 1, arg1 0 message follows.
		assertEquals(6, service.getCodePage());
		await(1, 0);
	}

	@Test
	public void unknownModelIsReported() throws Exception {
		printer.model = "ZZ-1";
		service.connect("127.0.0.1", printer.listenTcp(), 2000);
		// An unrecognised name comes back in what 1 with arg1 0, and no model is recorded.
		assertEquals("ZZ-1", await(1, 0).obj);
		assertEquals("", service.getPrinterModel());
	}

	@Test
	public void noModelReplyWithinTimeoutDisconnects() throws Exception {
		printer.model = null;
		service.connect("127.0.0.1", printer.listenTcp(), 2000);
		// Waiting until the model query reached the printer ensures the timer field has been set;
		// invokeFinish then fires the timeout without waiting out its duration.
		poll(() -> printer.received().length > 0 ? true : null);
		CountDownTimer timer = getField(getField(service, "mPrinterHandler"), "countDownTimer");
		shadowOf(timer).invokeFinish();
		// A timeout is reported with arg2 -1 and leaves the service disconnected.
		assertEquals(-1, await(1, 0).arg2);
		assertFalse(service.isConnected());
	}

	@Test
	public void lateModelReplyCancelsTimeout() throws Exception {
		printer.model = null;
		service.connect("127.0.0.1", printer.listenTcp(), 2000);
		poll(() -> printer.received().length > 0 ? true : null);
		CountDownTimer timer = getField(getField(service, "mPrinterHandler"), "countDownTimer");
		printer.model = "SLP-D420";
		// Command 5 sends a query that the printer now answers with the model name, and that
		// answer stops the pending timer.
		service.executeCommand(5, 0);
		assertEquals("SLP-D420", await(1, 2).obj);
		assertTrue(shadowOf(timer).isCancelled());
	}

	@Test
	public void wifiOffLeavesConnectUndone() throws Exception {
		((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
		service.connect("127.0.0.1", printer.listenTcp(), 2000);
		shadowOf(Looper.getMainLooper()).idle();
		// With Wi-Fi off, connect posts no message even after the looper runs, and no link is
		// opened.
		assertTrue(ui.isEmpty());
		assertFalse(service.isConnected());
	}

	@Test
	public void findsNetworkPrinterOnLoopback() throws Exception {
		// The discovery target is static, so pointing it at the printer's UDP port keeps discovery
		// on loopback.
		BroadcastThread.sAddress = "127.0.0.1";
		BroadcastThread.sPort = printer.listenUdp();
		service.findNetworkPrinters(500);
		// Replies are gathered into a set of addresses delivered as what 12.
		assertEquals(Collections.singleton("127.0.0.1"), await(12, null).obj);
	}

	@Test
	public void findsPairedBluetoothPrintersByPrefix() throws Exception {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		BluetoothDevice ours = adapter.getRemoteDevice("00:10:20:30:40:50");
		shadowOf(adapter).setBondedDevices(new HashSet<>(Arrays.asList(ours, adapter.getRemoteDevice("11:22:33:44:55:66"))));
		service.findBluetoothPrinters();
		// Of the two bonded devices only the first is reported, as a one-element set in what 7.
		assertEquals(Collections.singleton(ours), await(7, null).obj);
		shadowOf(adapter).setEnabled(false);
		service.findBluetoothPrinters();
		// With the adapter off the result is null, and a what 5 message carries a toast about
		// enabling Bluetooth.
		assertNull(await(7, null).obj);
		assertEquals("Requested that Bluetooth be enabled", await(5, null).getData().getString("toast"));
	}

	@Test
	public void bluetoothConnectChecksModel() throws Exception {
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		service.connect("00:10:20:30:40:50");
		// The socket field is set by a connect that runs in the background, so it is polled. Its
		// shadow streams then carry the service's writes to the printer and the printer's answers
		// back.
		BluetoothSocket socket = poll(() -> getField(transport("mBluetoothService"), "mSocket"));
		printer.serveInBackground(shadowOf(socket).getOutputStreamSink(), shadowOf(socket).getInputStreamFeeder());
		assertEquals("SLP-D420", await(1, 2).obj);
		assertTrue(service.isConnected());
		service.disconnect();
		await(1, 0);
	}

	@Test
	public void bluetoothLeConnectChecksModel() throws Exception {
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		service.connect("00:10:20:30:40:50", 1);
		BluetoothGatt gatt = poll(() -> getField(transport("mBluetoothLEService"), "mGatt"));
		BluetoothGattService gattService = new BluetoothGattService(UUID.randomUUID(), 0);
		// The characteristic gets random UUIDs and offers both write and notify, the two
		// operations the exchange below uses.
		BluetoothGattCharacteristic data = new BluetoothGattCharacteristic(UUID.randomUUID(),
				BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
		gattService.addCharacteristic(data);
		shadowOf(gatt).addDiscoverableService(gattService);
		shadowOf(gatt).allowCharacteristicNotification(data);
		// No real link exists, so the connected callback is invoked directly to let the service go
		// on to its model query.
		shadowOf(gatt).getGattCallback().onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS,
				BluetoothProfile.STATE_CONNECTED);
		// The query written to the characteristic is answered by the printer, and the answer is
		// delivered back as a characteristic change.
		byte[] query = poll(() -> shadowOf(gatt).getLatestWrittenBytes());
		byte[] reply = printer.accept(query, 0, query.length);
		shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, data, reply);
		assertEquals("SLP-D420", await(1, 2).obj);
		assertTrue(service.isConnected());
		service.disconnect();
		await(1, 0);
	}

	@Test
	public void findsAndConnectsUsbPrinter() throws Exception {
		UsbEndpoint out = mock(UsbEndpoint.class), in = mock(UsbEndpoint.class);
		when(out.getType()).thenReturn(UsbConstants.USB_ENDPOINT_XFER_BULK);
		when(out.getDirection()).thenReturn(UsbConstants.USB_DIR_OUT);
		when(in.getType()).thenReturn(UsbConstants.USB_ENDPOINT_XFER_BULK);
		when(in.getDirection()).thenReturn(UsbConstants.USB_DIR_IN);
		// The IN endpoint's packet size equals the 10-byte reply SLP-D420 plus CR LF, so one read
		// takes the whole answer.
		when(in.getMaxPacketSize()).thenReturn("SLP-D420\r\n".length());
		UsbInterface usbInterface = mock(UsbInterface.class);
		when(usbInterface.getInterfaceClass()).thenReturn(UsbConstants.USB_CLASS_PRINTER);
		when(usbInterface.getInterfaceSubclass()).thenReturn(1);
		when(usbInterface.getInterfaceProtocol()).thenReturn(2);
		when(usbInterface.getEndpointCount()).thenReturn(2);
		when(usbInterface.getEndpoint(0)).thenReturn(out);
		when(usbInterface.getEndpoint(1)).thenReturn(in);
		UsbDevice device = mock(UsbDevice.class);
		when(device.getDeviceName()).thenReturn("/dev/bus/usb/001/002");
		when(device.getInterfaceCount()).thenReturn(1);
		when(device.getInterface(0)).thenReturn(usbInterface);
		// Passing true registers the device with permission already granted.
		shadowOf((UsbManager) context.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(device, true);

		service.findUsbPrinters();
		assertEquals(Collections.singleton(device), await(10, null).obj);
		service.connect();
		ShadowUsbDeviceConnection connection = shadowOf((UsbDeviceConnection) getField(transport("mUsbService"), "mConnection"));
		// Bytes the service sends to the OUT endpoint feed the printer, and the printer's replies
		// are queued as incoming data for the service's reads. The single-byte write goes through
		// the array form.
		printer.serveInBackground(connection.getOutgoingDataStream(), new OutputStream() {
			@Override
			public void write(int b) {
				write(new byte[] { (byte) b }, 0, 1);
			}

			@Override
			public void write(byte[] b, int off, int len) {
				connection.writeIncomingData(Arrays.copyOfRange(b, off, off + len));
			}
		});
		assertEquals("/dev/bus/usb/001/002", await(4, null).getData().getString("device_name"));
		assertEquals("SLP-D420", await(1, 2).obj);
		service.disconnect();
		await(1, 0);
	}
}
