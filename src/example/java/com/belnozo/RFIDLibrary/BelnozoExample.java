/*
 * Runs a DLRFIDReader end to end against an RFIDReaderStandIn that listens on a loopback TCP port.
 * The device gets its firmware strings and one tag before it starts listening, so they are in
 * place when the reader connects. After connecting, every tag command goes through the "Source_0"
 * logical source. The tag returned by the inventory is then the target of the write and the read.
 * So the inventory must run first and must find at least one tag, or tags[0] throws.
 */
package com.belnozo.RFIDLibrary;

import com.belnozo.reader.RFIDReaderStandIn;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Connects to the reader stand-in over TCP, reads the firmware, runs an inventory, writes and reads a tag. */
@RunWith(RobolectricTestRunner.class)
public class BelnozoExample {

	@Test
	public void example() throws Exception {
		RFIDReaderStandIn device = new RFIDReaderStandIn();
		device.setFirmware("FW 1.2.3", "M100 SN42");
		device.tags.add(new RFIDReaderStandIn.Tag(new byte[] {0x30, 0x00, 0x12, 0x34}, "Ant0", -48));
		// The port the connection string uses is the one listen returns, not the 0 passed to it.
		int port = device.listen(0);

		DLRFIDReader reader = new DLRFIDReader();
		System.out.println("Connect(DLRFID_TCP, \"127.0.0.1:" + port + "\")");
		reader.Connect(DLRFIDPort.DLRFID_TCP, "127.0.0.1:" + port);
		System.out.println("GetFirmwareRelease() -> " + reader.GetFirmwareRelease());

		DLRFIDLogicalSource source = reader.GetSource("Source_0");
		// An empty mask with length 0 and position 0 reaches the reader unchanged, through
		// DLRFIDLogicalSource, as InventoryTag("Source_0", new byte[0], 0, 0, 1).
		DLRFIDTag[] tags = source.InventoryTag(new byte[0], (short) 0, (short) 0, (short) 0x01);
		for (DLRFIDTag t : tags)
			System.out.println("InventoryTag(Source_0, no mask, RSSI) -> ID " + Arrays.toString(t.GetId())
					+ " on " + t.GetReadPoint() + ", RSSI " + t.GetRSSI());

		byte[] data = {0x0A, 0x0B, 0x0C, 0x0D};
		System.out.println("WriteTagData_EPC_C1G2(bank 3, word 0, " + Arrays.toString(data) + ")");
		// The read below uses the same bank 3, word 0 and 4 bytes, so it reads back exactly the
		// range written here.
		source.WriteTagData_EPC_C1G2(tags[0], (short) 3, (short) 0, (short) 4, data);
		System.out.println("ReadTagData_EPC_C1G2(bank 3, word 0, 4 bytes) -> "
				+ Arrays.toString(source.ReadTagData_EPC_C1G2(tags[0], (short) 3, (short) 0, (short) 4)));

		reader.Disconnect();
		System.out.println("Disconnect() done");
		device.close();
	}
}
