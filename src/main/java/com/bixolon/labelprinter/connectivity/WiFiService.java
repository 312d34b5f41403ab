/*
 * Connects by TCP on a worker thread, which then becomes the reader through readLoop, while write
 * sends on the socket's output stream under the object lock. stop sets state 0 before closing, so
 * a connect or read that then fails in the thread reports nothing.
 */
package com.bixolon.labelprinter.connectivity;

import android.os.Handler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * TCP link to a network printer. connect opens the socket in a worker thread, which then reads the
 * printer's replies until the link is stopped or lost.
 */
class WiFiService extends Transport {
	private Socket mSocket;
	private OutputStream mOut;

	WiFiService(Handler handler) {
		super(handler);
	}

	/** Drops any earlier socket; the state stays 0. */
	synchronized void start() {
		close();
		clearState();
	}

	void connect(final String ip, final int port, final int timeout) {
		setState(1);
		final Socket socket = new Socket();
		synchronized (this) {
			// Stored before the thread starts so that stop can close the socket during a slow
			// connect, which then throws into the catch.
			mSocket = socket;
		}
		new Thread("WiFiService") {
			@Override
			public void run() {
				try {
					socket.connect(new InetSocketAddress(ip, port), timeout);
					synchronized (WiFiService.this) {
						mOut = socket.getOutputStream();
					}
					connected(ip);
					readLoop(socket.getInputStream());
				} catch (IOException e) {
					failed("Unable to connect device");
				}
			}
		}.start();
	}

	synchronized void write(byte[] data) {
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
		close();
	}

	private void close() {
		try {
			if (mSocket != null)
				mSocket.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		mSocket = null;
		mOut = null;
	}
}
