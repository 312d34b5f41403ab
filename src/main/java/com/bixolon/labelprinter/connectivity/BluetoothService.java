/*
 * Holds one RFCOMM socket: connect creates and connects it on a new thread, publishes it and its
 * output stream under the object lock, and then hands the input stream to the inherited readLoop.
 * write and stop share that lock, but the blocking connect and read happen outside it, so stop can
 * close the socket while they wait.
 */
package com.bixolon.labelprinter.connectivity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Handler;

import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

/**
 * Classic Bluetooth (serial port profile) link. connect opens the RFCOMM socket in a worker thread,
 * which then reads the printer's replies until the link is stopped or lost.
 */
class BluetoothService extends Transport {
	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	private BluetoothSocket mSocket;
	private OutputStream mOut;

	BluetoothService(Context context, Handler handler) {
		super(handler);
	}

	void connect(final BluetoothDevice device, final boolean secure) {
		setState(1);
		new Thread("BluetoothService") {
			@Override
			public void run() {
				BluetoothSocket socket = null;
				try {
					// secure picks an authenticated socket, otherwise an insecure one with the
					// same service UUID.
					socket = secure ? device.createRfcommSocketToServiceRecord(SPP_UUID)
							: device.createInsecureRfcommSocketToServiceRecord(SPP_UUID);
					synchronized (BluetoothService.this) {
						mSocket = socket;
					}
					BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
					// Discovery is cancelled first, since an ongoing scan slows or disturbs the
					// socket connection.
					if (adapter != null)
						adapter.cancelDiscovery();
					socket.connect();
					synchronized (BluetoothService.this) {
						mOut = socket.getOutputStream();
					}
					connected(device.getName());
					// Blocks this thread for as long as replies are read.
					readLoop(socket.getInputStream());
				} catch (IOException e) {
					// Any IOException here, during connection or reading, is reported with the
					// same connect-failure text.
					failed("Unable to connect device");
				}
			}
		}.start();
	}

	synchronized void write(byte[] data) {
		// Drops the data when no stream exists or getState() is not 2.
		if (mOut == null || getState() != 2)
			return;
		try {
			mOut.write(data);
			mOut.flush();
			written(data);
		} catch (IOException e) {
			failed("Device connection was lost");
		}
	}

	synchronized void stop() {
		setState(0);
		try {
			if (mSocket != null)
				mSocket.close();
		} catch (IOException e) {
			// A failed close is only printed; the fields are cleared anyway.
			e.printStackTrace();
		}
		mSocket = null;
		mOut = null;
	}
}
