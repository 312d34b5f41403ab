/*
 * Looks up a printer-class USB interface, opens and claims it, sends data by bulk OUT transfers
 * and receives on bulk IN from a reader thread. connect goes in order: choose device and
 * interface, check permission, set state 1, then open, claim and find endpoints under the object
 * lock. It then posts connected and starts the thread. write and stop take the same lock, so
 * neither runs against a half-built connection. The thread loops while the state is 2 and always
 * ends through failed.
 */
package com.bixolon.labelprinter.connectivity;

import android.app.PendingIntent;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.hardware.usb.UsbRequest;
import android.os.Handler;

import java.nio.ByteBuffer;

/**
 * USB link to a printer-class interface (class 7, subclass 1, bidirectional protocol 2): writes
 * go out by bulk transfer, and a worker thread reads the replies through queued requests on the
 * bulk IN endpoint.
 */
class UsbService extends Transport {
	private static final int TIMEOUT = 3000;

	private UsbDeviceConnection mConnection;
	private UsbInterface mInterface;
	private UsbEndpoint mOut;
	private UsbRequest mRequest;

	UsbService(Handler handler) {
		super(handler);
	}

	/**
	 * A null device picks the first attached printer. Without permission, the permission is asked
	 * for through the given intent, or a toast says so when there is none.
	 */
	void connect(UsbManager manager, UsbDevice device, PendingIntent permissionIntent) {
		UsbInterface printer = null;
		if (device == null) {
			for (UsbDevice d : manager.getDeviceList().values()) {
				if ((printer = printerInterface(d)) != null) {
					device = d;
					break;
				}
			}
		} else {
			printer = printerInterface(device);
		}
		// With a null device, the first attached device with a matching interface wins; a given
		// device that lacks one also ends here.
		if (device == null || printer == null) {
			toast("No USB printer found");
			return;
		}
		if (!manager.hasPermission(device)) {
			if (permissionIntent != null)
				manager.requestPermission(device, permissionIntent);
			else
				toast("No permission for the USB printer");
			return;
		}

		setState(1);
		UsbEndpoint in = null;
		synchronized (this) {
			mConnection = manager.openDevice(device);
			// Failure here goes through failed, which toasts because the state is already 1.
			if (mConnection == null || !mConnection.claimInterface(printer, true)) {
				failed("Unable to connect device");
				return;
			}
			mInterface = printer;
			for (int i = 0; i < printer.getEndpointCount(); i++) {
				UsbEndpoint endpoint = printer.getEndpoint(i);
				if (endpoint.getType() != UsbConstants.USB_ENDPOINT_XFER_BULK)
					continue;
				if (endpoint.getDirection() == UsbConstants.USB_DIR_OUT)
					mOut = endpoint;
				else
					in = endpoint;
			}
			if (mOut == null || in == null) {
				failed("Unable to connect device");
				return;
			}
			mRequest = new UsbRequest();
			mRequest.initialize(mConnection, in);
		}
		connected(device.getDeviceName());

		final UsbRequest request = mRequest;
		final UsbDeviceConnection connection = mConnection;
		// Copied to locals so the thread never reads the fields that stop sets to null.
		final int packetSize = in.getMaxPacketSize();
		new Thread("UsbService") {
			@Override
			public void run() {
				while (UsbService.this.getState() == 2) {
					ByteBuffer buffer = ByteBuffer.allocate(packetSize);
					// A failed queue, or requestWait returning some other request, ends the loop;
					// otherwise the buffer's position is taken as the byte count, and a count of
					// zero is skipped.
					if (!request.queue(buffer) || connection.requestWait() != request)
						break;
					if (buffer.position() > 0)
						received(buffer.array(), buffer.position());
				}
				// Also reached after stop, but stop set 0 first, so failed stays silent.
				failed("Device connection was lost");
			}
		}.start();
	}

	private static UsbInterface printerInterface(UsbDevice device) {
		for (int i = 0; i < device.getInterfaceCount(); i++) {
			UsbInterface usbInterface = device.getInterface(i);
			if (usbInterface.getInterfaceClass() == UsbConstants.USB_CLASS_PRINTER
					&& usbInterface.getInterfaceSubclass() == 1 && usbInterface.getInterfaceProtocol() == 2)
				return usbInterface;
		}
		return null;
	}

	synchronized void write(byte[] data) {
		if (mConnection == null || getState() != 2)
			return;
		// A negative count, whether from an error or from TIMEOUT of 3000 ms running out, is
		// treated as a lost link.
		if (mConnection.bulkTransfer(mOut, data, data.length, TIMEOUT) < 0)
			failed("Device connection was lost");
		else
			written(data);
	}

	synchronized void stop() {
		setState(0);
		if (mRequest != null)
			mRequest.close();
		if (mConnection != null) {
			mConnection.releaseInterface(mInterface);
			mConnection.close();
		}
		mRequest = null;
		mConnection = null;
	}
}
