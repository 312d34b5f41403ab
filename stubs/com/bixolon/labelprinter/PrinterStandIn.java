// Stand-in for the label printer itself, for tests and the example: it records every byte a host
// sends and answers the command lines it understands (^PI0 model, ^PI2 information, ^cu and ^cp
// status, custom commands set in replies) from its own state. It serves a TCP host and discovery
// probes on 127.0.0.1, or any pair of streams (a Bluetooth socket, a USB connection).
package com.bixolon.labelprinter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PrinterStandIn {
	/** Answer to ^PI0; null leaves the query unanswered. */
	public volatile String model = "SLP-D420";
	/** Answer to ^PI2. */
	public volatile String info = "";
	/** Answers to ^cu (one byte) and ^cp (two bytes). */
	public volatile byte[] status = { 0 };
	public volatile byte[] status2 = { 0, 0 };
	/** Answers to other command lines, sent as they are. */
	public final Map<String, String> replies = new ConcurrentHashMap<String, String>();

	private final ByteArrayOutputStream mReceived = new ByteArrayOutputStream();
	private final StringBuilder mLine = new StringBuilder();
	private ServerSocket mServer;
	private DatagramSocket mUdp;

	/** Every byte received so far. */
	public synchronized byte[] received() {
		return mReceived.toByteArray();
	}

	public synchronized void clear() {
		mReceived.reset();
		mLine.setLength(0);
	}

	/** Takes bytes from the host and returns the answers to the command lines they complete. */
	public synchronized byte[] accept(byte[] data, int offset, int length) {
		mReceived.write(data, offset, length);
		ByteArrayOutputStream answer = new ByteArrayOutputStream();
		for (int i = offset; i < offset + length; i++) {
			mLine.append((char) (data[i] & 0xff));
			int n = mLine.length();
			if (n >= 2 && mLine.charAt(n - 2) == '\r' && mLine.charAt(n - 1) == '\n') {
				byte[] reply = answer(mLine.substring(0, n - 2));
				mLine.setLength(0);
				if (reply != null)
					answer.write(reply, 0, reply.length);
			}
		}
		return answer.toByteArray();
	}

	private byte[] answer(String command) {
		String text;
		if (command.equals("^cu"))
			return status.clone();
		if (command.equals("^cp"))
			return status2.clone();
		if (command.equals("^PI0"))
			text = model == null ? null : model + "\r\n";
		else if (command.equals("^PI2"))
			text = info + "\r\n";
		else
			text = replies.get(command);
		return text == null ? null : text.getBytes(StandardCharsets.ISO_8859_1);
	}

	/** Serves one host until its stream ends. */
	public void serve(InputStream fromHost, OutputStream toHost) throws IOException {
		byte[] buffer = new byte[1024];
		int n;
		while ((n = fromHost.read(buffer)) != -1) {
			byte[] reply = accept(buffer, 0, n);
			if (reply.length > 0) {
				toHost.write(reply);
				toHost.flush();
			}
		}
	}

	public void serveInBackground(final InputStream fromHost, final OutputStream toHost) {
		new Thread("PrinterStandIn") {
			@Override
			public void run() {
				try {
					serve(fromHost, toHost);
				} catch (IOException e) {
					// the host went away
				}
			}
		}.start();
	}

	/** Accepts TCP hosts on 127.0.0.1, one after another; returns the port. */
	public synchronized int listenTcp() throws IOException {
		final ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		mServer = server;
		new Thread("PrinterStandIn-tcp") {
			@Override
			public void run() {
				while (!server.isClosed()) {
					try (Socket host = server.accept()) {
						serve(host.getInputStream(), host.getOutputStream());
					} catch (IOException e) {
						// next host, or closed
					}
				}
			}
		}.start();
		return server.getLocalPort();
	}

	/** Answers each discovery probe on 127.0.0.1 with the model name; returns the UDP port. */
	public synchronized int listenUdp() throws IOException {
		final DatagramSocket udp = new DatagramSocket(0, InetAddress.getLoopbackAddress());
		mUdp = udp;
		new Thread("PrinterStandIn-udp") {
			@Override
			public void run() {
				byte[] buffer = new byte[512];
				while (!udp.isClosed()) {
					try {
						DatagramPacket probe = new DatagramPacket(buffer, buffer.length);
						udp.receive(probe);
						byte[] name = String.valueOf(model).getBytes(StandardCharsets.ISO_8859_1);
						udp.send(new DatagramPacket(name, name.length, probe.getSocketAddress()));
					} catch (IOException e) {
						// closed
					}
				}
			}
		}.start();
		return udp.getLocalPort();
	}

	public synchronized void close() throws IOException {
		if (mServer != null)
			mServer.close();
		if (mUdp != null)
			mUdp.close();
	}
}
