/*
 * Gives each printer link one volatile state and one Handler, and every link event is posted
 * through that Handler, so it reaches the Handler's own thread. A subclass calls setState(1) as it
 * starts and connected once the link is up, which posts the name and then state 2. It calls
 * received or written for each transfer, and failed on any error. readLoop is the shared receive
 * path for stream links and ends in failed when the stream ends or throws.
 */
package com.bixolon.labelprinter.connectivity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * What the transports share: the connection state (0 none, 1 connecting, 2 connected) and the
 * messages they send to the printer handler (1 state, 2 bytes read, 3 bytes written, 4 device
 * name, 5 toast).
 */
abstract class Transport {
	protected final Handler mHandler;
	private volatile int mState = 0;

	Transport(Handler handler) {
		mHandler = handler;
	}

	public int getState() {
		return mState;
	}

	/** Records the state without telling anyone; used before a new Wi-Fi connect. */
	void clearState() {
		mState = 0;
	}

	void setState(int state) {
		mState = state;
		mHandler.obtainMessage(1, state, -1).sendToTarget();
	}

	void toast(String text) {
		Message msg = mHandler.obtainMessage(5);
		Bundle bundle = new Bundle();
		bundle.putString("toast", text);
		msg.setData(bundle);
		mHandler.sendMessage(msg);
	}

	void connected(String deviceName) {
		Message msg = mHandler.obtainMessage(4);
		Bundle bundle = new Bundle();
		bundle.putString("device_name", deviceName);
		msg.setData(bundle);
		mHandler.sendMessage(msg);
		setState(2);
	}

	/** A failed connect or a lost link: toast and back to state 0, unless the link was stopped. */
	void failed(String text) {
		// A stop has already set 0, so a thread that fails afterwards stays silent.
		if (mState != 0) {
			toast(text);
			setState(0);
		}
	}

	void received(byte[] buffer, int length) {
		// Copies exactly length bytes, e.g. 10 of a 1024-byte buffer, since readLoop reuses its
		// buffer on the next read.
		mHandler.obtainMessage(2, length, -1, Arrays.copyOf(buffer, length)).sendToTarget();
	}

	void written(byte[] data) {
		mHandler.obtainMessage(3, -1, -1, data).sendToTarget();
	}

	/** Reads in the calling thread until the stream ends or the link is stopped. */
	void readLoop(InputStream in) {
		byte[] buffer = new byte[1024];
		try {
			int n;
			while ((n = in.read(buffer)) >= 0) {
				if (n > 0)
					received(buffer, n);
			}
			failed("Device connection was lost");
		} catch (IOException e) {
			failed("Device connection was lost");
		}
	}
}
