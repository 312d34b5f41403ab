/*
 * run is the whole life of the thread: one send, a receive loop bounded by the deadline, cleanup
 * in finally, then at most one report. Setting mStop ends the loop within one receive wait and
 * suppresses the report.
 */
package com.bixolon.labelprinter.connectivity;

import android.os.Handler;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.util.HashSet;

/**
 * Finds network printers: sends one UDP probe to the broadcast address and collects the address of
 * every host that answers until the timeout (ms) runs out, then sends message 12 with the set, or
 * null when none answered. A thread stopped through mStop sends nothing.
 */
class BroadcastThread extends Thread {
	/** Where the probe goes; a run can point these at this machine. */
	static String sAddress = "255.255.255.255";
	static int sPort = 9100;
	static final byte[] PROBE = "FIND\r\n".getBytes();

	/**
	 * Volatile so the loop sees a stop set from another thread.
	 */
	volatile boolean mStop = false;

	private final Handler mHandler;
	private final int mTimeout;

	BroadcastThread(Handler handler, int timeout) {
		super("BroadcastThread");
		mHandler = handler;
		mTimeout = timeout;
	}

	@Override
	public void run() {
		HashSet<String> printers = new HashSet<String>();
		DatagramSocket socket = null;
		try {
			socket = new DatagramSocket();
			socket.setBroadcast(true);
			socket.send(new DatagramPacket(PROBE, PROBE.length, InetAddress.getByName(sAddress), sPort));
			// The deadline counts from the moment the probe was sent.
			long end = System.currentTimeMillis() + mTimeout;
			byte[] buffer = new byte[512];
			while (!mStop) {
				long left = end - System.currentTimeMillis();
				if (left <= 0)
					break;
				// Waits at most 200 ms so mStop is checked often; with 150 ms left it waits 150.
				// left is at least 1 here, which keeps the value from being 0, meaning no timeout.
				socket.setSoTimeout((int) Math.min(left, 200));
				DatagramPacket reply = new DatagramPacket(buffer, buffer.length);
				try {
					socket.receive(reply);
					// Reply bytes are not read; the set keeps each sender address once even when a
					// host answers several times.
					printers.add(reply.getAddress().getHostAddress());
				} catch (SocketTimeoutException e) {
					// check mStop and the time left
				}
			}
		} catch (IOException e) {
			// Errors end the search early, but the addresses gathered so far are still reported.
			e.printStackTrace();
		} finally {
			if (socket != null)
				socket.close();
		}
		if (!mStop)
			mHandler.obtainMessage(12, printers.size() > 0 ? printers : null).sendToTarget();
	}
}
