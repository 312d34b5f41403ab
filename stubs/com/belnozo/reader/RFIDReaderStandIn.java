/*
 * Stand-in for the RFID reader device that com.belnozo.RFIDLibrary drives. It speaks the reader's
 * packet protocol (10-byte header, command AVP, value AVPs, status AVP) on a loopback TCP port
 * (listen) or on any pair of streams, such as a Bluetooth socket's (serve). Every answer comes from
 * its own state: the tags its caller gives it with their memory banks, locks and passwords (kill
 * and access password in the reserved bank 0), the settings and admin password it was sent, the
 * triggers, channels and links it was told to make, the read point values it was given, and the
 * tag reads it buffered and reported to the channels linked to their source. A write then a read
 * gives back what was written, unless the memory is locked; a kill with the kill password removes
 * the tag. Every reply ends with a status AVP, and the abort byte 0xAB ends a running inventory with
 * a bare status AVP.
 */
package com.belnozo.reader;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RFIDReaderStandIn {

	/** A tag in the field: its ID, the antenna that sees it, its RSSI, its memory banks and locks. */
	public static final class Tag {
		public byte[] id;
		public final String antenna;
		public final short rssi;
		final Map<Integer, byte[]> banks = new HashMap<>();
		// lock action bits (kill, access, EPC, TID, user: pwd-write, permalock) and per bank one
		// permalock bit per block (word), first block in the top bit
		int lock;
		final Map<Integer, byte[]> permalock = new HashMap<>();

		public Tag(byte[] id, String antenna, int rssi) {
			this.id = id;
			this.antenna = antenna;
			this.rssi = (short) rssi;
		}

		public Tag bank(int bank, byte[] data) {
			banks.put(bank, data.clone());
			return this;
		}
	}

	/** A tag read on a source, as the buffer and a channel's reports hold it. */
	private static final class Read {
		final String source;
		final Tag tag;

		Read(String source, Tag tag) {
			this.source = source;
			this.tag = tag;
		}
	}

	/** A request as received: its command and value AVPs (type, value) in order. */
	public static final class Request {
		public final int command;
		public final List<Object[]> avps = new ArrayList<>();

		Request(int command) {
			this.command = command;
		}

		/** Value of the n-th (0-based) AVP of this type, or null. */
		public byte[] value(int type, int n) {
			for (Object[] a : avps)
				if ((Integer) a[0] == type && n-- == 0)
					return (byte[]) a[1];
			return null;
		}

		public byte[] value(int type) {
			return value(type, 0);
		}

		public int number(int type) {
			return number(type, 0);
		}

		public int number(int type, int n) {
			byte[] v = value(type, n);
			int r = 0;
			for (byte b : v)
				r = (r << 8) | (b & 0xff);
			return v.length == 2 ? (short) r : r;
		}

		public String string(int type) {
			byte[] v = value(type);
			return v == null ? null : new String(v, 0, v.length > 0 && v[v.length - 1] == 0 ? v.length - 1 : v.length);
		}
	}

	// get command, set command, AVP type of the get reply, AVP type of the set request, value size
	private static final int[][] SETTINGS = {
		{0x73, 0x64, 82, 150, 4}, {0x86, 0x87, 105, 105, 4}, {0x89, 0x88, 105, 105, 4},
		{0x81, 0x72, 81, 81, 2}, {0x79, 0x74, 84, 84, 4}, {0x92, 0x91, 110, 110, 2},
		{0xA2, 0xA1, 119, 119, 2}, {0xA4, 0xA3, 120, 120, 2}, {0xA0, 0x9F, 87, 87, 2},
		{0xB6, -1, 128, -1, 4}, {0x76, -1, 86, -1, 4}};
	private static final int[] LINK_ADD = {0x5F, 0x3F, 0x40, 0x5D}, LINK_REMOVE = {0x60, 0x41, 0x42, 0x5E};
	private static final int[] LINK_CHECK = {0x78, 0x8E, 0x77, 0x8F, 0x90};
	private static final int[] READS = {0x96, 0x6E}, WRITES = {0x97, 0x6F, 0x82};
	// statuses the reader gives for a wrong login, a refused tag access (locked memory or a wrong
	// access password) and a kill with a wrong kill password
	private static final int BAD_LOGIN = 128, LOCKED = 209, KILL_REFUSED = 213;

	public final List<Tag> tags = new ArrayList<>();
	public final List<Request> requests = new ArrayList<>();
	private final Map<Integer, byte[]> values = new HashMap<>();
	private final Map<String, byte[]> sourceConfig = new HashMap<>();
	private final Map<Integer, byte[]> customAnswers = new HashMap<>();
	private final Set<String> links = new LinkedHashSet<>(), triggers = new LinkedHashSet<>(), channels = new LinkedHashSet<>();
	private final List<Read> buffered = new ArrayList<>();
	private final Map<String, List<Read>> reports = new HashMap<>();
	private final Map<String, Float> impedance = new HashMap<>();
	private Integer adminPassword;
	private String firmware = "", readerInfo = "";
	private int failStatus;
	private volatile Thread streamer;
	private volatile boolean streaming;
	private ServerSocket server;
	private volatile Socket client;

	public synchronized void setFirmware(String fw, String info) {
		firmware = fw;
		readerInfo = info;
	}

	/** Value the reader reports for a get command that has no set command (battery 0xB6, read point 0x76). */
	public synchronized void setValue(int getCommand, int value) {
		values.put(getCommand, ByteBuffer.allocate(4).putInt(value).array());
	}

	/** Value a read point reports when its impedance is matched (0xB4). */
	public synchronized void setImpedance(String readPoint, float value) {
		impedance.put(readPoint, value);
	}

	/** Data a tag gives back to the custom command (0xA8) with this sub-command byte. */
	public synchronized void setCustomAnswer(int subCommand, byte[] data) {
		customAnswers.put(subCommand, data);
	}

	/** The next reply carries this status code instead of 0, and no value AVP. */
	public synchronized void failNext(int status) {
		failStatus = status;
	}

	public synchronized Request last(int command) {
		for (int i = requests.size() - 1; i >= 0; i--)
			if (requests.get(i).command == command)
				return requests.get(i);
		return null;
	}

	/** Accepts connections on 127.0.0.1 at this port (0: any free one), one at a time; returns the port. */
	public int listen(int port) throws IOException {
		server = new ServerSocket(port, 1, InetAddress.getLoopbackAddress());
		Thread t = new Thread(() -> {
			while (!server.isClosed()) {
				try (Socket s = server.accept()) {
					client = s;
					serve(s.getInputStream(), s.getOutputStream());
				} catch (IOException e) {
					// closed, or the peer went away: take the next one
				}
			}
		}, "RFIDReaderStandIn");
		t.setDaemon(true);
		t.start();
		return server.getLocalPort();
	}

	public void close() throws IOException {
		stopStream();
		if (server != null)
			server.close();
		if (client != null)
			client.close();
	}

	/** Answers the requests read from in on out until in ends. */
	public void serve(InputStream in, OutputStream out) throws IOException {
		DataInputStream din = new DataInputStream(in);
		int first;
		while ((first = din.read()) >= 0) {
			if (first == 0xAB) {
				if (stopStream())
					write(out, status(0));
				continue;
			}
			byte[] packet = new byte[10];
			packet[0] = (byte) first;
			din.readFully(packet, 1, 9);
			int len = ByteBuffer.wrap(packet).getShort(8) & 0xffff;
			packet = Arrays.copyOf(packet, Math.max(len, 10));
			din.readFully(packet, 10, packet.length - 10);
			answer(packet, out);
		}
		stopStream();
	}

	private void answer(byte[] packet, OutputStream out) throws IOException {
		ByteBuffer b = ByteBuffer.wrap(packet);
		int pid = b.getShort(2);
		b.position(10);
		Request r = null;
		while (b.remaining() >= 6) {
			b.getShort();
			int size = b.getShort() & 0xffff, type = b.getShort() & 0xffff;
			byte[] v = new byte[Math.min(Math.max(size - 6, 0), b.remaining())];
			b.get(v);
			if (r == null)
				r = new Request(ByteBuffer.wrap(v).getShort() & 0xffff);
			else
				r.avps.add(new Object[] {type, v});
		}
		if (r == null)
			return;
		ByteArrayOutputStream avps = new ByteArrayOutputStream();
		List<Read> stream = null;
		int st;
		synchronized (this) {
			requests.add(r);
			st = failStatus;
			failStatus = 0;
			if (st == 0) {
				int[] res = handle(r, avps);
				st = res[0];
				if (res[1] == 1)
					return; // a command the reader does not answer
				if (res[1] == 2)
					stream = r.command == 0xB0 ? buffered(r) : reads(r.string(251), match(r.value(17)));
			}
		}
		if (st != 0)
			avps.reset();
		avps.write(status(st));
		byte[] body = avps.toByteArray();
		ByteBuffer reply = ByteBuffer.allocate(18 + body.length);
		reply.putShort((short) 1).putShort((short) pid).putInt(0x5358).putShort((short) (18 + body.length));
		reply.putShort((short) 0).putShort((short) 8).putShort((short) 1).putShort((short) r.command).put(body);
		write(out, reply.array());
		if (stream != null && st == 0)
			startStream(r, stream, out);
	}

	/** Fills the value AVPs of the reply; returns {status, 0 = reply, 1 = no reply, 2 = framed stream follows}. */
	private int[] handle(Request r, ByteArrayOutputStream o) throws IOException {
		int c = r.command;
		for (int[] s : SETTINGS) {
			if (c == s[0]) {
				byte[] v = values.get(c);
				o.write(avp(s[2], v != null ? v : new byte[s[4]]));
				return new int[] {0, 0};
			}
			if (c == s[1]) {
				values.put(s[0], r.value(s[3]));
				return new int[] {0, 0};
			}
		}
		if (contains(LINK_ADD, c) || contains(LINK_REMOVE, c) || contains(LINK_CHECK, c)) {
			String key = link(r.string((Integer) r.avps.get(0)[0]), r.string((Integer) r.avps.get(1)[0]));
			if (contains(LINK_ADD, c))
				links.add(key);
			else if (contains(LINK_REMOVE, c))
				links.remove(key);
			else
				o.write(avp(87, shortBytes(links.contains(key) ? 1 : 0)));
			return new int[] {0, 0};
		}
		if (contains(READS, c) || contains(WRITES, c)) {
			Tag t = find(r.value(17));
			if (t == null)
				return new int[] {202, 0};
			if (r.value(115) != null && r.number(115) != password(t, 1))
				return new int[] {LOCKED, 0};
			int bank = r.value(113, 1) != null ? r.number(113, 1) : r.value(113) != null ? r.number(113) : 3;
			int addr = 2 * (r.value(78, 1) != null ? r.number(78, 1) : r.number(78));
			int len = r.number(80);
			byte[] mem = t.banks.getOrDefault(bank, new byte[0]);
			if (contains(WRITES, c)) {
				byte[] data = r.value(77);
				if (locked(t, bank, addr, data.length, r.value(115) != null || password(t, 1) == 0))
					return new int[] {LOCKED, 0};
				mem = Arrays.copyOf(mem, Math.max(mem.length, addr + data.length));
				System.arraycopy(data, 0, mem, addr, data.length);
				t.banks.put(bank, mem);
			} else {
				if (addr + len > mem.length)
					return new int[] {205, 0};
				o.write(avp(77, Arrays.copyOfRange(mem, addr, addr + len)));
			}
			return new int[] {0, 0};
		}
		switch (c) {
		case 0x7C:
			o.write(avp(92, cstring(firmware)));
			break;
		case 0x9E:
			o.write(avp(118, cstring(readerInfo)));
			break;
		case 0x93:
			return new int[] {0, 1};
		case 0x8A:
			sourceConfig.put(r.string(251) + r.number(106), r.value(107));
			break;
		case 0x8B: {
			byte[] v = sourceConfig.get(r.string(251) + r.number(106));
			o.write(avp(107, v != null ? v : new byte[4]));
			break;
		}
		case 0x49:
		case 0x53:
			if (!(c == 0x49 ? triggers : channels).add(r.string(c == 0x49 ? 32 : 30)))
				return new int[] {c == 0x49 ? 111 : 100, 0};
			break;
		case 0x4A:
		case 0x54:
			if (!(c == 0x4A ? triggers : channels).remove(r.string(c == 0x4A ? 32 : 30)))
				return new int[] {c == 0x4A ? 121 : 122, 0};
			break;
		case 0x8C:
		case 0x8D: {
			Set<String> names = c == 0x8C ? triggers : channels;
			o.write(avp(c == 0x8C ? 108 : 109, shortBytes(names.size())));
			for (String n : names)
				o.write(avp(c == 0x8C ? 32 : 30, cstring(n)));
			break;
		}
		case 0xA9:
			o.write(avp(87, shortBytes(channels.contains(r.string(30)) ? 1 : 0)));
			break;
		case 0x99:
		case 0x7F: {
			Tag t = find(r.value(17));
			if (t == null)
				return new int[] {202, 0};
			if ((r.value(115) != null ? r.number(115) : r.number(94)) != password(t, 0))
				return new int[] {KILL_REFUSED, 0};
			tags.remove(t);
			break;
		}
		case 0xAC:
			adminPassword = r.number(115);
			break;
		case 0xAD:
			if (adminPassword != null && adminPassword != r.number(115))
				return new int[] {BAD_LOGIN, 0};
			break;
		case 0xB4: {
			Float v = impedance.get(r.string(34));
			if (v == null)
				return new int[] {215, 0};
			o.write(avp(83, ByteBuffer.allocate(4).putFloat(v).array()));
			break;
		}
		case 0x85: { // group select: the first tag whose ID bytes from the address (those the mask bits pick) compare as asked
			byte[] want = r.value(77);
			int code = r.number(102), mask = r.number(103), addr = r.number(78);
			for (Tag t : tags) {
				int from = Math.min(addr, t.id.length);
				byte[] have = Arrays.copyOfRange(t.id, from, from + want.length), w = want.clone();
				for (int i = 0; i < w.length; i++)
					if (i > 7 || (mask >> (7 - i) & 1) == 0)
						have[i] = w[i] = 0;
				int cmp = Arrays.compareUnsigned(have, w);
				if (new boolean[] {cmp == 0, cmp != 0, cmp > 0, cmp < 0}[code & 3]) {
					o.write(avp(17, Arrays.copyOf(t.id, 8))); // the 8-byte UID the memory starts with
					return new int[] {0, 0};
				}
			}
			return new int[] {202, 0};
		}
		case 0xA7: {
			List<Read> held = reports.getOrDefault(r.string(30), new ArrayList<>());
			for (Read x : held) {
				o.write(avp(15, shortBytes(x.tag.id.length)));
				o.write(avp(18, shortBytes(3)));
				o.write(avp(17, x.tag.id));
				o.write(avp(14, ByteBuffer.allocate(4).putInt(3).array()));
				o.write(avp(251, cstring(x.source)));
				o.write(avp(16, date()));
			}
			held.clear();
			break;
		}
		case 0x94: {
			Tag t = find(r.value(17));
			if (t == null)
				return new int[] {202, 0};
			t.id = r.value(77);
			break;
		}
		case 0x98:
		case 0xB1:
		case 0xB2:
		case 0x70: {
			Tag t = find(r.value(17));
			if (t == null)
				return new int[] {202, 0};
			// all but the ISO lock need the secured state: the access password, or none while it is 0
			if (c != 0x70 && (r.value(115) != null ? r.number(115) : 0) != password(t, 1))
				return new int[] {LOCKED, 0};
			if (c == 0x98) {
				int payload = r.number(114), mask = payload >> 10 & 0x3FF;
				t.lock = t.lock & ~mask | payload & mask;
				break;
			}
			// 0x70 locks the user-bank word at the address for good; 0xB1/0xB2 take 2 mask bytes per 16 blocks
			int bank = c == 0x70 ? 3 : r.number(113), from = c == 0x70 ? r.number(78) / 8 : 2 * r.number(78);
			int n = c == 0x70 ? 1 : 2 * r.number(80);
			byte[] bits = t.permalock.getOrDefault(bank, new byte[0]);
			bits = Arrays.copyOf(bits, Math.max(bits.length, from + n));
			if (c == 0xB2)
				o.write(avp(77, Arrays.copyOfRange(bits, from, from + n)));
			else if (c == 0x70)
				bits[from] |= 0x80 >> r.number(78) % 8;
			else
				for (int i = 0; i < Math.min(n, r.value(77).length); i++)
					bits[from + i] |= r.value(77)[i];
			t.permalock.put(bank, bits);
			break;
		}
		case 0x9D: // QueryAck: the ID of the first tag in the field
			if (tags.isEmpty())
				return new int[] {202, 0};
			o.write(avp(77, tags.get(0).id));
			break;
		case 0xA8: {
			if (r.value(17) != null && find(r.value(17)) == null) // a broadcast names no tag
				return new int[] {202, 0};
			byte[] v = customAnswers.get(r.value(121)[0] & 0xff);
			if (v != null)
				o.write(avp(77, v));
			break;
		}
		case 0x12:
		case 0x13: {
			int flag = r.value(103) != null ? r.number(103) : 0;
			if ((flag & 2) != 0)
				return new int[] {0, 2};
			for (Tag t : match(r.value(17))) {
				read(r.string(251), t);
				if (c == 0x12) {
					o.write(avp(251, cstring(r.string(251))));
					o.write(avp(34, cstring(t.antenna)));
					o.write(avp(16, date()));
					o.write(avp(15, shortBytes(t.id.length)));
					o.write(avp(17, t.id));
				} else
					o.write(record(r.string(251), t, flag));
			}
			break;
		}
		case 0xB0:
			return new int[] {0, 2};
		case 0xB7:
			o.write(avp(129, ByteBuffer.allocate(4).putInt(buffered.size()).array()));
			break;
		case 0xB8:
			buffered.clear();
			break;
		default:
			break; // commands that only change what a real tag or reader holds: status only
		}
		return new int[] {0, 0};
	}

	/** The buffered reads from the address (i130), as many as the length (i129) asks; all without them. */
	private List<Read> buffered(Request r) {
		int from = r.value(130) != null ? Math.min(r.number(130), buffered.size()) : 0;
		int to = r.value(129) != null ? Math.min(from + r.number(129), buffered.size()) : buffered.size();
		return new ArrayList<>(buffered.subList(from, to));
	}

	private static List<Read> reads(String source, List<Tag> found) {
		List<Read> r = new ArrayList<>();
		for (Tag t : found)
			r.add(new Read(source, t));
		return r;
	}

	/** Buffers a tag read on a source and reports it to each channel linked to the source. */
	private void read(String source, Tag t) {
		Read x = new Read(source, t);
		buffered.add(x);
		for (String ch : channels)
			if (links.contains(link(source, ch)))
				reports.computeIfAbsent(ch, k -> new ArrayList<>()).add(x);
	}

	private static String link(String a, String b) {
		String[] pair = {a, b};
		Arrays.sort(pair);
		return pair[0] + "|" + pair[1];
	}

	/** The kill (0) or access (1) password: the first or second four bytes of the reserved bank. */
	private static int password(Tag t, int which) {
		return ByteBuffer.wrap(Arrays.copyOf(t.banks.getOrDefault(0, new byte[0]), 8)).getInt(4 * which);
	}

	/** True if a word of these bytes is permalocked, or its lock field bars writing (from the open state unless secured). */
	private static boolean locked(Tag t, int bank, int addr, int length, boolean secured) {
		byte[] bits = t.permalock.getOrDefault(bank, new byte[0]);
		for (int w = addr / 2; w < (addr + length + 1) / 2; w++) {
			int field = t.lock >> (bank == 0 ? (w < 2 ? 8 : 6) : 6 - 2 * bank) & 3;
			if (w / 8 < bits.length && (bits[w / 8] & 0x80 >> w % 8) != 0 || field == 3 || field == 2 && !secured)
				return true;
		}
		return false;
	}

	/** Streams tag records as separate AVPs, then a bare status; a continuous run repeats until 0xAB. */
	private void startStream(Request r, List<Read> found, OutputStream out) {
		int flag = r.command == 0xB0 ? 2 : r.number(103);
		streaming = true;
		streamer = new Thread(() -> {
			try {
				do {
					for (Read x : found) {
						if (!streaming)
							return;
						write(out, record(x.source, x.tag, flag));
						if (r.command != 0xB0)
							synchronized (this) {
								read(x.source, x.tag);
							}
					}
					Thread.sleep(20);
				} while ((flag & 4) != 0 && streaming);
				streaming = false;
				write(out, status(0));
			} catch (IOException | InterruptedException e) {
				streaming = false;
			}
		});
		streamer.setDaemon(true);
		streamer.start();
	}

	/** Ends a running stream; true if one was running. */
	private boolean stopStream() {
		boolean was = streaming;
		streaming = false;
		Thread t = streamer;
		if (t != null)
			try {
				t.join(2000);
			} catch (InterruptedException e) {
			}
		return was;
	}

	private byte[] record(String source, Tag t, int flag) throws IOException {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		if ((flag & 8) == 0) {
			o.write(avp(251, cstring(source)));
			o.write(avp(34, cstring(t.antenna)));
			o.write(avp(16, date()));
			o.write(avp(18, shortBytes(3)));
			o.write(avp(15, shortBytes(t.id.length)));
		}
		o.write(avp(17, t.id));
		if ((flag & 1) != 0)
			o.write(avp(122, shortBytes(t.rssi)));
		if ((flag & 0x10) != 0) {
			byte[] tid = t.banks.getOrDefault(2, new byte[0]);
			o.write(avp(80, shortBytes(tid.length)));
			if (tid.length > 0 || (flag & 0x140) != 0)
				o.write(avp(77, tid));
		}
		if ((flag & 0x40) != 0)
			o.write(avp(124, new byte[4]));
		if ((flag & 0x100) != 0)
			o.write(avp(125, shortBytes(t.id.length / 2 << 11)));
		return o.toByteArray();
	}

	private Tag find(byte[] id) {
		List<Tag> m = match(id);
		return id == null || m.isEmpty() ? null : m.get(0);
	}

	/** Tags whose ID starts with the mask (all of them for no mask). */
	private List<Tag> match(byte[] mask) {
		List<Tag> r = new ArrayList<>();
		for (Tag t : tags)
			if (mask == null || (mask.length <= t.id.length && Arrays.equals(mask, Arrays.copyOf(t.id, mask.length))))
				r.add(t);
		return r;
	}

	private static boolean contains(int[] a, int v) {
		for (int x : a)
			if (x == v)
				return true;
		return false;
	}

	private void write(OutputStream out, byte[] data) throws IOException {
		synchronized (out) {
			out.write(data);
			out.flush();
		}
	}

	private static byte[] avp(int type, byte[] value) {
		return ByteBuffer.allocate(6 + value.length).putShort((short) 0).putShort((short) (6 + value.length))
				.putShort((short) type).put(value).array();
	}

	private static byte[] status(int code) {
		return avp(2, shortBytes(code));
	}

	private static byte[] shortBytes(int v) {
		return ByteBuffer.allocate(2).putShort((short) v).array();
	}

	private static byte[] cstring(String s) {
		return Arrays.copyOf(s.getBytes(), s.length() + 1);
	}

	private static byte[] date() {
		long ms = System.currentTimeMillis();
		return ByteBuffer.allocate(8).putInt((int) (ms / 1000)).putInt((int) (ms % 1000) * 1000).array();
	}
}
