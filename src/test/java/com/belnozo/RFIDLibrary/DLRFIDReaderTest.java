/*
 * Drives DLRFIDReader and its logical sources over a real TCP connection to an in-process
 * RFIDReaderStandIn on loopback. Each request is checked by what comes back, or by what the device
 * recorded from it. Every test starts from a fresh device holding two tags with preset memory
 * banks, connects, and takes Source_0. The After method disconnects the reader before closing the
 * device. Failures are checked through error(), which turns a DLRFIDException into its text so
 * tests can match its start or end, and asynchronous results are polled with waitFor.
 */
package com.belnozo.RFIDLibrary;

import static org.junit.Assert.*;

import com.belnozo.reader.RFIDReaderStandIn;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The reader's jobs over TCP against the loopback reader stand-in. */
public class DLRFIDReaderTest {
	/**
	 * Tag IDs given to the device in connect(). Several tests compare results against them, and
	 * the mask test relies on ID2's first three bytes, so changing a byte here changes
	 * expectations elsewhere.
	 */
	private static final byte[] ID1 = {0x30, 0x00, 0x11, 0x22}, ID2 = {0x30, 0x00, 0x33, 0x44};
	private RFIDReaderStandIn device;
	private DLRFIDReader reader;
	private DLRFIDLogicalSource src;
	private int port;

	@Before
	public void connect() throws Exception {
		device = new RFIDReaderStandIn();
		// Tag order matters: inventory returns tags in this order, so tests take tags[0] as ID1
		// and tags[1] as ID2. ID1's bank 0 starts with 11 22 33 44, which is the kill password
		// that KillTag_EPC_C1G2 accepts below. ID2's bank 0 ends in 0x55, which serves as its
		// access password.
		device.tags.add(new RFIDReaderStandIn.Tag(ID1, "Ant1", -40).bank(2, new byte[] {(byte) 0xE2, 0x00})
				.bank(0, new byte[] {0x11, 0x22, 0x33, 0x44, 0, 0, 0, 0}));
		device.tags.add(new RFIDReaderStandIn.Tag(ID2, "Ant2", -55).bank(0, new byte[] {0, 0, 0, 0, 0, 0, 0, 0x55}));
		// listen is given 0 and its returned port is used in every connection string, so tests
		// never depend on a fixed port being free.
		port = device.listen(0);
		reader = new DLRFIDReader();
		reader.Connect(DLRFIDPort.DLRFID_TCP, "127.0.0.1:" + port);
		src = reader.GetSource("Source_0");
	}

	@After
	public void disconnect() throws Exception {
		reader.Disconnect();
		device.close();
	}

	/**
	 * Runs r and returns the error text of the DLRFIDException it throws. Any other exception, or
	 * no exception at all, fails the test with an AssertionError, so a call that unexpectedly
	 * succeeds cannot pass.
	 */
	private static String error(ThrowingRunnable r) {
		try {
			r.run();
		} catch (DLRFIDException e) {
			return e.getError();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		throw new AssertionError("no DLRFIDException");
	}

	/**
	 * Lets error() take lambdas that throw checked exceptions, which Runnable does not allow.
	 */
	interface ThrowingRunnable {
		void run() throws Exception;
	}

	/**
	 * Firmware, battery and antenna impedance come back as they were set on the device. An unknown
	 * read point, a second Connect on an open reader, and a port of 0 each raise the error texts
	 * matched here.
	 */
	@Test
	public void connectQueryStateAndRefuseSecondConnect() throws Exception {
		device.setFirmware("FW 1.2.3", "M100 SN42");
		device.setValue(0xB6, 87);
		assertEquals("FW 1.2.3", reader.GetFirmwareRelease());
		assertEquals(87, reader.GetBatteryLevel());
		device.setImpedance("Ant1", 50.5f);
		assertEquals(50.5f, reader.MatchReadPointImpedance("Ant1"), 0);
		// The overload taking a matching algorithm and a count returns the same impedance as the
		// one-argument form.
		assertEquals(50.5f, reader.MatchReadPointImpedance("Ant1", DLRFIDMatchingParams.RPCMATCHRFALG, (short) 3), 0);
		assertTrue(error(() -> reader.MatchReadPointImpedance("Ant3")).endsWith("Error Matching ReadPoint"));
		assertTrue(error(() -> reader.Connect(DLRFIDPort.DLRFID_TCP, "127.0.0.1:" + port)).contains("Already Connected"));
		// A fresh reader rejects port 0 in its address, even though the device itself was allowed
		// to listen on 0.
		assertTrue(error(() -> new DLRFIDReader().Connect(DLRFIDPort.DLRFID_TCP, "127.0.0.1:0")).contains("Invalid TCP Port"));
	}

	/**
	 * After Disconnect, the same reader object can connect to the same port again, and the new
	 * link answers queries.
	 */
	@Test
	public void disconnectThenReconnect() throws Exception {
		reader.Disconnect();
		reader.Connect(DLRFIDPort.DLRFID_TCP, "127.0.0.1:" + port);
		device.setFirmware("FW 2", "M S");
		assertEquals("FW 2", reader.GetFirmwareRelease());
	}

	/**
	 * Settings written are read back from the device. failNext makes only the next request fail
	 * with the given status, so the GetPower after the failed one still returns 27. That shows a
	 * failed set leaves the stored power unchanged.
	 */
	@Test
	public void configureThenReadBackAndStatusErrors() throws Exception {
		reader.SetPower(27);
		reader.SetBitRate(DLRFIDBitRate.PR_ASK_M4_TX40RX256);
		reader.SetEventMode(DLRFIDEventMode.TIME_MODE);
		assertEquals(27, reader.GetPower());
		assertSame(DLRFIDBitRate.PR_ASK_M4_TX40RX256, reader.GetBitRate());
		assertSame(DLRFIDEventMode.TIME_MODE, reader.GetEventMode());
		device.failNext(183);
		assertEquals("RFID Error:  Power value out of range", error(() -> reader.SetPower(400)));
		device.failNext(127);
		assertTrue(error(() -> reader.GetPower()).endsWith("Invalid Command"));
		assertEquals(27, reader.GetPower());
	}

	/**
	 * After SetAdminPassword the old login password is refused and the new one accepted.
	 * FWUpgradeTFTP sends the host and file joined by a colon.
	 */
	@Test
	public void loginAndFirmwareUpgradeRequest() throws Exception {
		reader.DoLogin(1234);
		assertEquals(1234, device.last(0xAD).number(115));
		reader.SetAdminPassword(99);
		assertTrue(error(() -> reader.DoLogin(1234)).endsWith("Bad Parameter's value"));
		reader.DoLogin(99);
		reader.FWUpgradeTFTP("127.0.0.1", "fw.bin");
		assertEquals("FW", connectedFirmware()); // answered after the unanswered upgrade request
		assertEquals("127.0.0.1:fw.bin", device.last(0x93).string(112));
		assertEquals(1, device.last(0x93).number(111));
	}

	/**
	 * With flags 0x11, the first tag carries its read point, its RSSI and the bank-2 bytes from
	 * connect() as its TID. In these calls the 3-byte mask, 24 bits long, is compared from bit 32,
	 * where the results show the ID begins. It matches ID2's 30 00 33 but not ID1's 30 00 11.
	 */
	@Test
	public void inventoryWithMaskAndOptionalFields() throws Exception {
		DLRFIDTag[] tags = src.InventoryTag(new byte[0], (short) 0, (short) 0, (short) 0x11);
		assertEquals(2, tags.length);
		assertArrayEquals(ID1, tags[0].GetId());
		assertEquals("Ant1", tags[0].GetReadPoint());
		assertEquals(-40, tags[0].GetRSSI());
		assertArrayEquals(new byte[] {(byte) 0xE2, 0x00}, tags[0].GetTID());
		tags = src.InventoryTag(new byte[] {0x30, 0x00, 0x33}, (short) 24, (short) 32, (short) 0);
		assertEquals(1, tags.length);
		assertArrayEquals(ID2, tags[0].GetId());
		// A mask that matches no tag gives null, not an empty array.
		assertNull(src.InventoryTag(new byte[] {0x55}, (short) 8, (short) 32, (short) 0));
		assertEquals(2, src.Inventory().length);
	}

	/**
	 * Event inventory hands tags to listeners instead of returning them. Flag 0 runs once, 0x02
	 * runs a framed run that stops by itself, and 0x07 runs until InventoryAbort. The counts add
	 * up as 2 from the one-shot run, 2 from the framed run, then at least 6 from the continuous
	 * run. Tags alternate ID1 then ID2 from index 4, so index 9 is ID2.
	 */
	@Test
	public void eventInventoryOneShotFramedAndContinuousWithAbort() throws Exception {
		List<DLRFIDNotify> seen = new ArrayList<>();
		reader.addDLRFIDEventListener(e -> {
			// Notifications from the framed and continuous runs arrive after the call has
			// returned, so additions to the shared list are synchronized.
			synchronized (seen) {
				seen.addAll(e.getData());
			}
		});
		assertTrue(src.EventInventoryTag(new byte[0], (short) 0, (short) 0, (short) 0));
		assertEquals(2, seen.size()); // one-shot: delivered before the call returns
		assertTrue(src.EventInventoryTag(new byte[0], (short) 0, (short) 0, (short) 0x02));
		waitFor(seen, 4);
		reader.InventoryAbort(); // the framed run has ended by itself: returns at once
		assertFalse(src.EventInventoryTag(new byte[0], (short) 0, (short) 0, (short) 0x04)); // continuous needs framed
		assertTrue(src.EventInventoryTag(new byte[0], (short) 0, (short) 0, (short) 0x07));
		waitFor(seen, 10);
		reader.InventoryAbort();
		assertEquals(0, device.last(0x13).number(78));
		assertArrayEquals(ID2, seen.get(9).getTagID());
		assertEquals("Source_0", seen.get(9).getTagSource());
		assertEquals("FW", connectedFirmware()); // the reader answers again after the abort
	}

	/**
	 * Sets a known firmware string on the device and reads it back. This succeeds only if the
	 * reader's link still pairs each request with its reply.
	 */
	private String connectedFirmware() throws DLRFIDException {
		device.setFirmware("FW", "");
		return reader.GetFirmwareRelease();
	}

	/**
	 * Polls up to 500 times at 10 ms, about five seconds, for the list to reach n entries, then
	 * fails if it has not.
	 */
	private static void waitFor(List<?> list, int n) throws InterruptedException {
		for (int i = 0; i < 500 && list.size() < n; i++)
			Thread.sleep(10);
		assertTrue(list.size() >= n);
	}

	/**
	 * Writes and reads words of bank 3 on ID1, then checks the bad-address, absent-tag and lock
	 * errors.
	 */
	@Test
	public void writeThenReadAndTagErrors() throws Exception {
		DLRFIDTag tag = src.InventoryTag(new byte[0], (short) 0, (short) 0, (short) 0)[0];
		byte[] data = {1, 2, 3, 4};
		src.WriteTagData_EPC_C1G2(tag, (short) 3, (short) 2, (short) 4, data);
		assertArrayEquals(data, src.ReadTagData_EPC_C1G2(tag, (short) 3, (short) 2, (short) 4));
		// The overload selects the tag by its ID and reads 4 bytes from word 1. That gives the
		// unwritten word 1 (0, 0) followed by the first word written at word 2 (1, 2).
		assertArrayEquals(new byte[] {0, 0, 1, 2}, src.ReadTagData_EPC_C1G2((short) 1, (short) 32, (short) 32, ID1, (short) 3, (short) 1, (short) 4));
		assertTrue(error(() -> src.ReadTagData_EPC_C1G2(tag, (short) 3, (short) 4, (short) 4)).endsWith("Bad Tag's address"));
		// Built locally with an ID the device does not hold, so the device answers that the tag is
		// not present.
		DLRFIDTag gone = new DLRFIDTag(new byte[] {9, 9}, (short) 2, src);
		assertTrue(error(() -> src.WriteTagData_EPC_C1G2(gone, (short) 3, (short) 0, (short) 4, data)).endsWith("Tag not present"));
		src.LockTag(tag, (short) 5); // ISO lock of word 5 of the user bank
		// Four bytes from address 4 cover words 4 and 5, so the lock on word 5 refuses the whole
		// write.
		assertTrue(error(() -> src.WriteTagData(tag, (short) 4, (short) 4, data)).endsWith("Tag Locked"));
		src.LockBlockPermalock_EPC_C1G2(tag, (short) 3, (short) 0, (short) 1, new byte[] {0x40, 0}, 0);
		// The read-back mask 0x44 holds the written 0x40 plus another bit the device already
		// reported as locked for this tag.
		assertArrayEquals(new byte[] {0x44, 0}, src.ReadBlockPermalock_EPC_C1G2(tag, (short) 3, (short) 0, (short) 1, 0));
		assertArrayEquals(ID1, device.last(0xB2).value(17));
		assertTrue(error(() -> src.WriteTagData_EPC_C1G2(tag, (short) 3, (short) 0, (short) 4, data)).endsWith("Tag Locked"));
	}

	/**
	 * tag is ID1 and other is ID2, whose access password 0x55 sits in the last bytes of its bank
	 * 0. Lock, write and kill requests on ID2 succeed only when that exact password is passed.
	 */
	@Test
	public void lockProgramKillAndQuery() throws Exception {
		DLRFIDTag tag = src.InventoryTag(new byte[0], (short) 0, (short) 0, (short) 0)[0];
		src.LockTag_EPC_C1G2(tag, 0x0C0300);
		assertEquals(0x0C0300, device.last(0x98).number(114));
		assertTrue(error(() -> src.WriteTagData_EPC_C1G2(tag, (short) 0, (short) 0, (short) 4, new byte[4])).endsWith("Tag Locked"));
		DLRFIDTag other = src.InventoryTag(new byte[0], (short) 0, (short) 0, (short) 0)[1];
		assertTrue(error(() -> src.LockTag_EPC_C1G2(other, 0x802)).endsWith("Tag Locked")); // access password 0x55 not given
		src.LockTag_EPC_C1G2(other, 0x802, 0x55);
		assertTrue(error(() -> src.WriteTagData_EPC_C1G2(other, (short) 3, (short) 0, (short) 2, new byte[2])).endsWith("Tag Locked"));
		src.WriteTagData_EPC_C1G2(other, (short) 3, (short) 0, (short) 2, new byte[] {7, 7}, 0x55);
		// A wrong password, 0x56, is refused just like a missing one.
		assertTrue(error(() -> src.WriteTagData_EPC_C1G2(other, (short) 3, (short) 0, (short) 2, new byte[2], 0x56)).endsWith("Tag Locked"));
		// The selected tag's ID is ID2 padded with zeros to eight bytes.
		assertArrayEquals(Arrays.copyOf(ID2, 8), src.GroupSelUnsel(DLRFIDSelUnselOptions.SEL_EQUAL, (short) 0, (short) 0x30, new byte[] {0, 0, 0x33, 0x44, 0, 0, 0, 0}).GetId());
		src.ProgramID_EPC119(other, new byte[] {0x31, 0x01});
		// Inventory order is kept after reprogramming, so ID2's new ID shows at index 1.
		assertArrayEquals(new byte[] {0x31, 0x01}, src.InventoryTag(new byte[0], (short) 0, (short) 0, (short) 0)[1].GetId());
		src.ProgramID_EPC_C1G2(tag, (short) 0x3000);
		assertEquals(0x3000, device.last(0x95).number(116));
		assertTrue(src.Query_EPC_C1G2());
		assertArrayEquals(ID1, src.QueryAck_EPC_C1G2());
		// Only the exact kill password from ID1's bank 0, 0x11223344, kills the tag; 0x11223300 is
		// refused.
		assertTrue(error(() -> src.KillTag_EPC_C1G2(tag, 0x11223300)).endsWith("Kill Tag Error"));
		src.KillTag_EPC_C1G2(tag, 0x11223344);
		// The killed tag no longer shows in inventory, leaving one tag, and killing it again
		// reports it absent.
		assertEquals(1, src.InventoryTag(new byte[0], (short) 0, (short) 0, (short) 0).length);
		assertTrue(error(() -> src.KillTag_EPC_C1G2(tag, 0)).endsWith("Tag not present"));
	}

	/**
	 * The device answers custom commands from answers set per sub-command. EM4325_GetSensorData
	 * splits its 8-byte answer into 4 sensor bytes and 4 UTC bytes.
	 */
	@Test
	public void customCommands() throws Exception {
		DLRFIDTag tag = src.InventoryTag(new byte[0], (short) 0, (short) 0, (short) 0)[0];
		device.setCustomAnswer(20, new byte[] {1, 2, 3, 4, 5, 6, 7, 8});
		EM4325TagData d = src.EM4325_GetSensorData(tag, false, true);
		assertArrayEquals(new byte[] {1, 2, 3, 4}, d.GetSensorData());
		assertArrayEquals(new byte[] {5, 6, 7, 8}, d.GetUTC());
		assertEquals(2, device.last(0xA8).value(77)[0]);
		device.setCustomAnswer(21, new byte[] {(byte) 0xAA});
		assertArrayEquals(new byte[] {(byte) 0xAA}, src.EM4325_SendSPI(tag, (byte) 7, new byte[] {1, 2, 3}, 1));
		// The recorded SPI request data is 3, then the command byte 7, then the payload; the
		// leading 3 matches the payload length.
		assertArrayEquals(new byte[] {3, 7, 1, 2, 3}, device.last(0xA8).value(77));
		// Sub-command 21 returns the answer set for 21 above, which shows answers are looked up by
		// sub-command and not by the method called.
		assertArrayEquals(new byte[] {(byte) 0xAA}, src.CustomCMD_EPC_C1G2(tag, (byte) 21, (short) 0, null, (short) 1));
		src.Hitachi_WriteMultipleWords(tag, (short) 3, (short) 0, (byte) 2, new byte[] {7, 8});
		assertEquals(6, device.last(0xA8).number(80)); // bank, pointer, count and the 2 data bytes
		src.NXP_ChangeEAS(tag, true, 0x55); // as without the password: sub-command 21, flag byte 1
		assertArrayEquals(new byte[] {21}, device.last(0xA8).value(121));
		assertArrayEquals(new byte[] {1}, device.last(0xA8).value(77));
		reader.ISO180006C_BroadcastSync(new byte[] {1, 2, 3, 4}); // addressed to no tag
		assertArrayEquals(new byte[] {23}, device.last(0xA8).value(121));
		assertArrayEquals(new byte[] {1, 2, 3, 4}, device.last(0xA8).value(77));
		assertNull(device.last(0xA8).value(17));
	}

	/**
	 * Source configuration is kept per source: Source_1 still reports 0 after Source_0 is set to
	 * 5. A read point reports 1 while it is in the source and 0 after removal.
	 */
	@Test
	public void sourceConfigurationAndReadPoints() throws Exception {
		src.SetSourceConfiguration(DLRFIDReader.CONFIG_G2_Q_VALUE, 5);
		assertEquals(5, src.GetSourceConfiguration(DLRFIDReader.CONFIG_G2_Q_VALUE));
		assertEquals(0, reader.GetSource("Source_1").GetSourceConfiguration(DLRFIDReader.CONFIG_G2_Q_VALUE));
		src.AddReadPoint("Ant2");
		assertEquals(1, src.GetReadPointInSource("Ant2"));
		src.RemoveReadPoint("Ant2");
		assertEquals(0, src.GetReadPointInSource("Ant2"));
	}

	/**
	 * Inventory fills the source's buffer with the tags found, in inventory order, and ClearBuffer
	 * empties it. In these calls GetBufferedData(1, 2) yields only ID2 and GetBufferedData(0, 1)
	 * only ID1.
	 */
	@Test
	public void bufferedData() throws Exception {
		src.InventoryTag(new byte[0], (short) 0, (short) 0, (short) 0);
		assertEquals(2, src.GetBufferSize());
		DLRFIDTag[] tags = src.GetBufferedData();
		assertEquals(2, tags.length);
		assertArrayEquals(ID2, tags[1].GetId());
		src.ClearBuffer();
		assertEquals(0, src.GetBufferSize());
		DLRFIDLogicalSource src1 = reader.GetSource("Source_1");
		src1.InventoryTag(new byte[0], (short) 0, (short) 0, (short) 0);
		tags = src1.GetBufferedData(1, 2);
		assertEquals(1, tags.length);
		assertArrayEquals(ID2, tags[0].GetId());
		assertArrayEquals(ID1, src1.GetBufferedData(0, 1)[0].GetId());
	}

	/**
	 * A channel that holds a source collects that source's inventory reports, which GetChannelData
	 * returns. Adding the trigger to the channel does not link it to the source. A second channel
	 * with an existing name is refused.
	 */
	@Test
	public void channelsAndTriggers() throws Exception {
		DLRFIDTrigger trg = reader.CreateTrigger("T1", 500);
		DLRFIDChannel ch = reader.CreateChannel("C1", "127.0.0.1", 4000);
		ch.AddTrigger(trg);
		ch.AddSource(src);
		src.InventoryTag(new byte[0], (short) 0, (short) 0, (short) 0);
		DLRFIDNotify[] reports = reader.GetChannelData(ch);
		assertEquals(2, reports.length);
		assertArrayEquals(ID2, reports[1].getTagID());
		assertEquals("Source_0", reports[1].getTagSource());
		assertTrue(ch.IsTriggerPresent(trg));
		assertTrue(trg.IsLinkedToSource(src) == false && ch.IsSourcePresent(src));
		assertEquals("T1", reader.GetAllocatedTriggers()[0].GetName());
		assertEquals("C1", reader.GetAllocatedChannels()[0].GetName());
		ch.RemoveTrigger(trg);
		assertFalse(ch.IsTriggerPresent(trg));
		assertTrue(error(() -> reader.CreateChannel("C1", "127.0.0.1", 4001)).endsWith("Channel Name exist"));
	}
}
