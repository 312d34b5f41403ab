/*
 * Checks that DLRFIDReceiver accepts tag notification frames pushed to it over TCP and hands each
 * one to its listeners as DLRFIDNotify data. Tests find a free loopback port by opening and
 * closing a ServerSocket, start the receiver on it, and connect with retries while its server
 * thread starts. A frame is a 10-byte header followed by AVPs built with avp(), with the total
 * length patched in at the end.
 */
package com.belnozo.RFIDLibrary;

import static org.junit.Assert.*;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;

/** A reader pushes a tag notification to DLRFIDReceiver, which hands it to its listeners. */
public class DLRFIDReceiverTest {

	/**
	 * Appends one AVP: a zero short, a length that counts the 6 header bytes plus the value, the
	 * type, then the value. A 4-byte value therefore gets length 10.
	 */
	private static void avp(ByteBuffer b, int type, byte[] v) {
		b.putShort((short) 0).putShort((short) (6 + v.length)).putShort((short) type).put(v);
	}

	@Test
	public void notificationReachesListener() throws Exception {
		int port;
		try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			port = s.getLocalPort();
		}
		DLRFIDReceiver receiver = new DLRFIDReceiver(port);
		List<DLRFIDNotify> seen = new ArrayList<>();
		receiver.addDLRFIDEventListener(e -> {
			synchronized (seen) {
				seen.addAll(e.getData());
			}
		});
		ByteBuffer b = ByteBuffer.allocate(200);
		// The header is two shorts, an int and a short at byte offset 8. That last short stays 0
		// until every AVP is written.
		b.putShort((short) 1).putShort((short) 0).putInt(0x5358).putShort((short) 0);
		avp(b, 1, new byte[] {0, 99});
		avp(b, 15, new byte[] {0, 4});
		avp(b, 18, new byte[] {0, 3});
		avp(b, 17, new byte[] {1, 2, 3, 4});
		avp(b, 14, new byte[] {0, 0, 0, 3});
		avp(b, 251, "Source_2\0".getBytes());
		avp(b, 16, new byte[8]);
		avp(b, 2, new byte[] {0, 0});
		// Writes the frame length at offset 8. Here that is 10 header bytes plus 81 AVP bytes,
		// giving 91, since the 9-byte source name makes a 15-byte AVP.
		b.putShort(8, (short) b.position());
		for (int n = 1; n <= 2; n++) { // a second connection is served after the first closed
			Socket client = null;
			for (int i = 0; i < 100 && client == null; i++) {
				try {
					client = new Socket(InetAddress.getLoopbackAddress(), port);
				} catch (java.io.IOException e) {
					Thread.sleep(20); // the server thread is still starting
				}
			}
			try (Socket c = client) {
				OutputStream out = c.getOutputStream();
				out.write(b.array(), 0, b.position());
				out.flush();
				// Waits for the n-th notification before closing, so each connection's frame is
				// handled before the next connection opens.
				for (int i = 0; i < 200 && seen.size() < n; i++)
					Thread.sleep(10);
			}
		}
		receiver.KillServer();
		assertEquals(2, seen.size());
		assertArrayEquals(new byte[] {1, 2, 3, 4}, seen.get(0).getTagID());
		assertEquals("Source_2", seen.get(0).getTagSource());
		assertSame(DLRFIDTagEventType.TAG_OBSERVED, seen.get(0).getStatus());
		assertSame(DLRFIDProtocol.DLRFID_EPC_C1G2, seen.get(0).getTagType());
	}

	/**
	 * Builds the same frame as the first test with the chosen source-name bytes, trimmed to the
	 * bytes actually written.
	 */
	private static byte[] frame(byte[] source) {
		ByteBuffer b = ByteBuffer.allocate(200);
		b.putShort((short) 1).putShort((short) 0).putInt(0x5358).putShort((short) 0);
		avp(b, 1, new byte[] {0, 99});
		avp(b, 15, new byte[] {0, 4});
		avp(b, 18, new byte[] {0, 3});
		avp(b, 17, new byte[] {1, 2, 3, 4});
		avp(b, 14, new byte[] {0, 0, 0, 3});
		avp(b, 251, source);
		avp(b, 16, new byte[8]);
		avp(b, 2, new byte[] {0, 0});
		b.putShort(8, (short) b.position());
		return Arrays.copyOf(b.array(), b.position());
	}

	/**
	 * Retries every 20 ms and rethrows the connect error on the 101st failed attempt.
	 */
	private static Socket connect(int port) throws Exception {
		for (int i = 0; ; i++) {
			try {
				return new Socket(InetAddress.getLoopbackAddress(), port);
			} catch (java.io.IOException e) {
				if (i == 100)
					throw e;
				Thread.sleep(20); // the server thread is still starting
			}
		}
	}

	/**
	 * Only the third connection's frame should reach listeners. The empty-name frame yields
	 * nothing and the reset connection sends no frame, yet the receiver keeps serving. A second
	 * receiver on the held port throws IllegalStateException.
	 */
	@Test
	public void emptySourceNameAndResetConnectionLeaveReceiverServing() throws Exception {
		int port;
		try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			port = s.getLocalPort();
		}
		DLRFIDReceiver receiver = new DLRFIDReceiver(port);
		List<DLRFIDNotify> seen = new ArrayList<>();
		receiver.addDLRFIDEventListener(e -> {
			synchronized (seen) {
				seen.addAll(e.getData());
			}
		});
		try (Socket c = connect(port)) {
			c.getOutputStream().write(frame(new byte[0])); // a source name AVP with no bytes: dropped
		}
		try (Socket c = connect(port)) {
			Thread.sleep(100);
			c.setSoLinger(true, 0); // closing resets the connection
		}
		try (Socket c = connect(port)) {
			c.getOutputStream().write(frame("Source_2\0".getBytes()));
			for (int i = 0; i < 200 && seen.isEmpty(); i++)
				Thread.sleep(10);
		}
		try {
			new DLRFIDReceiver(port); // the port is held by the receiver above
			fail("a second receiver bound a port in use");
		} catch (IllegalStateException expected) {
		}
		receiver.KillServer();
		assertEquals(1, seen.size());
		assertEquals("Source_2", seen.get(0).getTagSource());
	}
}
