package com.belnozo.RFIDLibrary;

/**
 * Sends tag commands as packets made of a 10-byte header and AVPs through Buffer. Each reply is
 * matched to its request by the header ID.
 */
public final class DLRFIDReader {
	private IOBuffer Buffer;

	/**
	 * Sends command 154 with the source name and returns the data AVP of the reply. Throws if
	 * sending fails, if no reply arrives, or if the reply status is not Status_OK.
	 */
	protected byte[] QueryAck_EPC_C1G2(String Source) throws DLRFIDException {
		// Packet size starts with the 10-byte header
		short size = 10;
		DLRFIDOutPacket OutPacket = new DLRFIDOutPacket();
		short headerID = OutPacket.AddHeader();
		// Each Add call returns the bytes it appended. The running total is a short, so a packet
		// must stay below 32768 bytes or the length wraps negative.
		size = (short) (OutPacket.AddCommand((short) 154) + size);
		size = (short) (OutPacket.AddStringAVP((short) 251, Source) + size);
		OutPacket.SetPacketLength(size);
		boolean Result = Buffer.SendPacket(OutPacket);
		if (!Result) {
			throw new DLRFIDException("@ Communication Error");
		}
		// The reply is matched by headerID and expected under code 157, not the 154 that was sent.
		DLRFIDInPacket InPacket = Buffer.GetPacket(headerID, (short) 157);
		if (InPacket == null) {
			throw new DLRFIDException("@ Communication Error");
		}
		byte[] param;
		String err;
		try {
			// The requested data length is the whole reply length less the 10-byte header.
			short length = (short) (Buffer.GetPacketLength() - 10);
			param = InPacket.getDataAVP((short) 77, length);
			err = InPacket.getAVPStatus();
		} catch (DLRFIDException error) {
			// Every method rethrows as a new DLRFIDException carrying the caught exception's
			// toString() text, so callers only ever see DLRFIDException.
			throw new DLRFIDException(error.toString());
		}
		if (!err.equals("Status_OK")) {
			throw new DLRFIDException(err);
		}
		return param;
	}

	/**
	 * Builds a custom command 168 for one tag: source, tag length and id, the one-byte
	 * sub-command, optional command data, and the expected reply length. Returns up to TRLength
	 * reply bytes.
	 */
	private byte[] CCMD_EPC_C1G2(String Source, DLRFIDTag Tag, short SubCmd, short Length, byte[] Data, short TRLength)
			throws DLRFIDException {
		// Packet size starts with the 10-byte header
		short size = 10;
		DLRFIDOutPacket OutPacket = new DLRFIDOutPacket();
		// Only the low 8 bits of SubCmd reach the packet. For example, 0x0113 is sent as 0x13.
		byte[] temp = {(byte) SubCmd};
		short headerID = OutPacket.AddHeader();
		size = (short) (OutPacket.AddCommand((short) 168) + size);
		size = (short) (OutPacket.AddStringAVP((short) 251, Source) + size);
		size = (short) (OutPacket.AddShortAVP((short) 15, Tag.GetLength()) + size);
		size = (short) (OutPacket.AddDataAVP((short) 17, Tag.GetId()) + size);
		size = (short) (OutPacket.AddDataAVP((short) 121, temp) + size);
		// Command data is only sent when there is any
		if (Length != 0) {
			size = (short) (OutPacket.AddShortAVP((short) 80, Length) + size);
			size = (short) (OutPacket.AddDataAVP((short) 77, Data) + size);
		}
		// Both length AVPs use code 80, so only their order tells them apart: the data length
		// comes first, the expected reply length last. Keep that order when adding AVPs.
		size = (short) (OutPacket.AddShortAVP((short) 80, TRLength) + size);
		OutPacket.SetPacketLength(size);
		boolean Result = Buffer.SendPacket(OutPacket);
		if (!Result) {
			throw new DLRFIDException("@ Communication Error");
		}
		DLRFIDInPacket InPacket = Buffer.GetPacket(headerID, (short) 168);
		if (InPacket == null) {
			throw new DLRFIDException("@ Communication Error");
		}
		byte[] param;
		String err;
		try {
			param = InPacket.getDataAVP((short) 77, TRLength);
			err = InPacket.getAVPStatus();
		} catch (DLRFIDException error) {
			// A reply without data but with an OK status is still a success
			if (!error.toString().contains("Status_OK")) {
				throw new DLRFIDException(error.toString());
			}
			// Callers then get an empty array instead of TRLength bytes, so code reading the reply
			// must check its length.
			param = new byte[0];
			err = "Status_OK";
		}
		if (!err.equals("Status_OK")) {
			throw new DLRFIDException(err);
		}
		return param;
	}

	/**
	 * Same request as the overload above, with the secure password added as AVP 115.
	 */
	private byte[] CCMD_EPC_C1G2(String Source, DLRFIDTag Tag, short SubCmd, short Length, byte[] Data, short TRLength,
			int SecurePassword) throws DLRFIDException {
		// Packet size starts with the 10-byte header
		short size = 10;
		DLRFIDOutPacket OutPacket = new DLRFIDOutPacket();
		byte[] temp = {(byte) SubCmd};
		short headerID = OutPacket.AddHeader();
		size = (short) (OutPacket.AddCommand((short) 168) + size);
		size = (short) (OutPacket.AddStringAVP((short) 251, Source) + size);
		size = (short) (OutPacket.AddShortAVP((short) 15, Tag.GetLength()) + size);
		size = (short) (OutPacket.AddDataAVP((short) 17, Tag.GetId()) + size);
		size = (short) (OutPacket.AddDataAVP((short) 121, temp) + size);
		// Command data is only sent when there is any
		if (Length != 0) {
			size = (short) (OutPacket.AddShortAVP((short) 80, Length) + size);
			size = (short) (OutPacket.AddDataAVP((short) 77, Data) + size);
		}
		size = (short) (OutPacket.AddShortAVP((short) 80, TRLength) + size);
		// The secure password is the last AVP, after the reply length. The request is otherwise
		// identical to the overload without it.
		size = (short) (OutPacket.AddIntAVP((short) 115, SecurePassword) + size);
		OutPacket.SetPacketLength(size);
		boolean Result = Buffer.SendPacket(OutPacket);
		if (!Result) {
			throw new DLRFIDException("@ Communication Error");
		}
		DLRFIDInPacket InPacket = Buffer.GetPacket(headerID, (short) 168);
		if (InPacket == null) {
			throw new DLRFIDException("@ Communication Error");
		}
		byte[] param;
		String err;
		try {
			param = InPacket.getDataAVP((short) 77, TRLength);
			err = InPacket.getAVPStatus();
		} catch (DLRFIDException error) {
			// A reply without data but with an OK status is still a success
			if (!error.toString().contains("Status_OK")) {
				throw new DLRFIDException(error.toString());
			}
			param = new byte[0];
			err = "Status_OK";
		}
		if (!err.equals("Status_OK")) {
			throw new DLRFIDException(err);
		}
		return param;
	}

	/**
	 * Widens the byte sub-command to short. A negative byte stays negative but keeps the same low
	 * 8 bits on the wire.
	 */
	protected byte[] CustomCMD_EPC_C1G2(String Source, DLRFIDTag Tag, byte SubCmd, short Length, byte[] Data,
			short TRLength) throws DLRFIDException {
		short shortSubCmd = (short) SubCmd;
		try {
			byte[] param = CCMD_EPC_C1G2(Source, Tag, shortSubCmd, Length, Data, TRLength);
			return param;
		} catch (DLRFIDException error) {
			throw new DLRFIDException(error.toString());
		}
	}

	protected void NXP_ReadProtect(String Source, DLRFIDTag Tag) throws DLRFIDException {
		byte[] data = null;
		short cmd = 19;
		short cmdlen = 0;
		short retpktlen = 1;
		try {
			// A null data array is accepted here because a zero cmdlen means the data AVP is never
			// added.
			CCMD_EPC_C1G2(Source, Tag, cmd, cmdlen, data, retpktlen);
			return;
		} catch (DLRFIDException e) {
			throw new DLRFIDException(e.toString());
		}
	}

	protected void NXP_ReadProtect(String Source, DLRFIDTag Tag, int SecurePassword) throws DLRFIDException {
		byte[] data = null;
		short cmd = 19;
		short cmdlen = 0;
		short retpktlen = 1;
		try {
			CCMD_EPC_C1G2(Source, Tag, cmd, cmdlen, data, retpktlen, SecurePassword);
			return;
		} catch (DLRFIDException e) {
			throw new DLRFIDException(e.toString());
		}
	}

	protected void NXP_ResetReadProtect(String Source, DLRFIDTag Tag, int Password) throws DLRFIDException {
		byte[] data = new byte[4];
		short cmd = 20;
		short cmdlen = 4;
		short retpktlen = 1;
		// Password bytes, most significant first
		for (int i = 0; i < 4; i++) {
			// For example, 0x12345678 becomes {0x12, 0x34, 0x56, 0x78}.
			data[i] = (byte) ((Password >> (8 * (3 - i))) & 0xff);
		}
		try {
			CCMD_EPC_C1G2(Source, Tag, cmd, cmdlen, data, retpktlen);
			return;
		} catch (DLRFIDException e) {
			throw new DLRFIDException(e.toString());
		}
	}

	protected void NXP_ResetReadProtect(String Source, DLRFIDTag Tag, int Password, int SecurePassword)
			throws DLRFIDException {
		byte[] data = new byte[4];
		short cmd = 20;
		short cmdlen = 4;
		short retpktlen = 1;
		// Password bytes, most significant first
		for (int i = 0; i < 4; i++) {
			data[i] = (byte) ((Password >> (8 * (3 - i))) & 0xff);
		}
		try {
			CCMD_EPC_C1G2(Source, Tag, cmd, cmdlen, data, retpktlen, SecurePassword);
			return;
		} catch (DLRFIDException e) {
			throw new DLRFIDException(e.toString());
		}
	}

	protected void NXP_ChangeEAS(String Source, DLRFIDTag Tag, boolean EAS) throws DLRFIDException {
		short cmd = 21;
		byte[] data = new byte[1];
		short cmdlen = 1;
		short retpktlen = 1;
		if (EAS) {
			data[0] = 1;
		} else {
			data[0] = 0;
		}
		try {
			CCMD_EPC_C1G2(Source, Tag, cmd, cmdlen, data, retpktlen);
			return;
		} catch (DLRFIDException e) {
			throw new DLRFIDException(e.toString());
		}
	}

	protected void NXP_ChangeEAS(String Source, DLRFIDTag Tag, boolean EAS, int SecurePassword) throws DLRFIDException {
		short cmd = 15;
		byte[] data = new byte[2];
		short cmdlen = 2;
		short retpktlen = 0;
		if (EAS) {
			// The flag goes in the second of two bytes, and the first byte stays zero.
			data[1] = 1;
		} else {
			data[1] = 0;
		}
		data[0] = 0;
		try {
			CCMD_EPC_C1G2(Source, Tag, cmd, cmdlen, data, retpktlen, SecurePassword);
			return;
		} catch (DLRFIDException e) {
			throw new DLRFIDException(e.toString());
		}
	}

	protected byte[] NXP_EAS_Alarm(String Source, DLRFIDTag Tag) throws DLRFIDException {
		short cmd = 16;
		byte[] data = null;
		short cmdlen = 0;
		short retpktlen = 8;
		try {
			// Returns the reply data AVP; 8 bytes are requested, but the array can be empty when
			// only an OK status comes back.
			byte[] ret = CCMD_EPC_C1G2(Source, Tag, cmd, cmdlen, data, retpktlen);
			return ret;
		} catch (DLRFIDException e) {
			throw new DLRFIDException(e.toString());
		}
	}

	protected byte[] NXP_EAS_Alarm(String Source, DLRFIDTag Tag, int SecurePassword) throws DLRFIDException {
		short cmd = 16;
		byte[] data = null;
		short cmdlen = 0;
		short retpktlen = 8;
		try {
			byte[] ret = CCMD_EPC_C1G2(Source, Tag, cmd, cmdlen, data, retpktlen, SecurePassword);
			return ret;
		} catch (DLRFIDException e) {
			throw new DLRFIDException(e.toString());
		}
	}

	protected void NXP_Calibrate(String Source, DLRFIDTag Tag) throws DLRFIDException {
		byte[] data = null;
		short cmd = 23;
		short cmdlen = 0;
		short retpktlen = 1;
		try {
			CCMD_EPC_C1G2(Source, Tag, cmd, cmdlen, data, retpktlen);
			return;
		} catch (DLRFIDException e) {
			throw new DLRFIDException(e.toString());
		}
	}

	protected void NXP_Calibrate(String Source, DLRFIDTag Tag, int SecurePassword) throws DLRFIDException {
		byte[] data = null;
		short cmd = 23;
		short cmdlen = 0;
		short retpktlen = 1;
		try {
			CCMD_EPC_C1G2(Source, Tag, cmd, cmdlen, data, retpktlen, SecurePassword);
			return;
		} catch (DLRFIDException e) {
			throw new DLRFIDException(e.toString());
		}
	}

	protected void NXP_ChangeConfig(String Source, DLRFIDTag Tag, short ConfigWord) throws DLRFIDException {
		byte cmd = 18;
		byte[] data = new byte[2];
		short cmdlen = 2;
		short retpktlen = 0;
		// The low byte goes first, the opposite of the Hitachi methods. For example, 0x1234
		// becomes {0x34, 0x12}.
		data[1] = (byte) (ConfigWord >> 8);
		data[0] = (byte) (ConfigWord >> 0);
		short shortCmd = (short) cmd;
		try {
			CCMD_EPC_C1G2(Source, Tag, shortCmd, cmdlen, data, retpktlen);
			return;
		} catch (DLRFIDException e) {
			throw new DLRFIDException(e.toString());
		}
	}

	protected void NXP_ChangeConfig(String Source, DLRFIDTag Tag, short ConfigWord, int SecurePassword)
			throws DLRFIDException {
		byte cmd = 18;
		byte[] data = new byte[2];
		short cmdlen = 2;
		short retpktlen = 0;
		data[1] = (byte) (ConfigWord >> 8);
		data[0] = (byte) (ConfigWord >> 0);
		short shortCmd = (short) cmd;
		try {
			CCMD_EPC_C1G2(Source, Tag, shortCmd, cmdlen, data, retpktlen, SecurePassword);
			return;
		} catch (DLRFIDException e) {
			throw new DLRFIDException(e.toString());
		}
	}

	protected void Hitachi_ReadLock(String Source, DLRFIDTag Tag, short Payload) throws DLRFIDException {
		byte[] data = new byte[2];
		short cmd = 0;
		short cmdlen = 2;
		// The high byte goes first. For example, 0x0102 becomes {0x01, 0x02}.
		data[0] = (byte) ((0xff00 & Payload) >> 8);
		data[1] = (byte) (Payload & 0xff);
		short retpktlen = 1;
		try {
			CCMD_EPC_C1G2(Source, Tag, cmd, cmdlen, data, retpktlen);
			return;
		} catch (DLRFIDException e) {
			throw new DLRFIDException(e.toString());
		}
	}

	protected void Hitachi_ReadLock(String Source, DLRFIDTag Tag, short Payload, int SecurePassword)
			throws DLRFIDException {
		byte[] data = new byte[2];
		short cmd = 0;
		short cmdlen = 2;
		data[0] = (byte) ((0xff00 & Payload) >> 8);
		data[1] = (byte) (Payload & 0xff);
		short retpktlen = 1;
		try {
			CCMD_EPC_C1G2(Source, Tag, cmd, cmdlen, data, retpktlen, SecurePassword);
			return;
		} catch (DLRFIDException e) {
			throw new DLRFIDException(e.toString());
		}
	}

	protected void Hitachi_WriteMultipleWords(String Source, DLRFIDTag Tag, short MemBank, short WordPtr,
			byte WordCount, byte[] MaskData) throws DLRFIDException {
		short cmd = 1;
		short cmdlen = 4;
		// WordCount must not be negative and MaskData must hold at least WordCount bytes, or the
		// array code throws before anything is sent.
		byte[] data = new byte[cmdlen + WordCount];
		short retpktlen = 0;
		// Only the low 8 bits of MemBank and the two bytes of WordPtr, high byte first, are sent.
		data[0] = (byte) MemBank;
		data[1] = (byte) ((0xff00 & WordPtr) >> 8);
		data[2] = (byte) (WordPtr & 0xff);
		data[3] = WordCount;
		for (int i = 0; i < WordCount; i++) {
			data[i + 4] = MaskData[i];
		}
		try {
			CCMD_EPC_C1G2(Source, Tag, cmd, cmdlen, data, retpktlen);
			return;
		} catch (DLRFIDException e) {
			throw new DLRFIDException(e.toString());
		}
	}

	protected void Hitachi_WriteMultipleWords(String Source, DLRFIDTag Tag, short MemBank, short WordPtr,
			byte WordCount, byte[] MaskData, int SecurePassword) throws DLRFIDException {
		short cmd = 1;
		short cmdlen = 4;
		byte[] data = new byte[cmdlen + WordCount];
		short retpktlen = 0;
		data[0] = (byte) MemBank;
		data[1] = (byte) ((0xff00 & WordPtr) >> 8);
		data[2] = (byte) (WordPtr & 0xff);
		data[3] = WordCount;
		for (int i = 0; i < WordCount; i++) {
			data[i + 4] = MaskData[i];
		}
		try {
			CCMD_EPC_C1G2(Source, Tag, cmd, cmdlen, data, retpktlen, SecurePassword);
			return;
		} catch (DLRFIDException e) {
			throw new DLRFIDException(e.toString());
		}
	}

	protected void Hitachi_BlockLock(String Source, DLRFIDTag Tag, byte BlockNum, int Password, byte PayLoad)
			throws DLRFIDException {
		short cmd = 2;
		short cmdlen = 6;
		byte[] data = new byte[cmdlen];
		short retpktlen = 0;
		data[0] = BlockNum;
		// The password goes high byte first after the block number. For example, 0xA1B2C3D4
		// becomes {0xA1, 0xB2, 0xC3, 0xD4}. The cast to byte drops the sign bits that the shift
		// carries in.
		data[1] = (byte) ((~0xffffff & Password) >> 24);
		data[2] = (byte) ((0xff0000 & Password) >> 16);
		data[3] = (byte) ((0xff00 & Password) >> 8);
		data[4] = (byte) (Password & 0xff);
		data[5] = PayLoad;
		try {
			CCMD_EPC_C1G2(Source, Tag, cmd, cmdlen, data, retpktlen);
			return;
		} catch (DLRFIDException e) {
			throw new DLRFIDException(e.toString());
		}
	}

	protected void Hitachi_BlockLock(String Source, DLRFIDTag Tag, byte BlockNum, int Password, byte PayLoad,
			int SecurePassword) throws DLRFIDException {
		short cmd = 2;
		short cmdlen = 6;
		byte[] data = new byte[cmdlen];
		short retpktlen = 0;
		data[0] = BlockNum;
		data[1] = (byte) ((~0xffffff & Password) >> 24);
		data[2] = (byte) ((0xff0000 & Password) >> 16);
		data[3] = (byte) ((0xff00 & Password) >> 8);
		data[4] = (byte) (Password & 0xff);
		data[5] = PayLoad;
		try {
			CCMD_EPC_C1G2(Source, Tag, cmd, cmdlen, data, retpktlen, SecurePassword);
			return;
		} catch (DLRFIDException e) {
			throw new DLRFIDException(e.toString());
		}
	}

	protected void Hitachi_BlockReadLock(String Source, DLRFIDTag Tag, byte BlockNum, int Password, byte PayLoad)
			throws DLRFIDException {
		short cmd = 3;
		short cmdlen = 6;
		byte[] data = new byte[cmdlen];
		short retpktlen = 1;
		data[0] = BlockNum;
		data[1] = (byte) ((~0xffffff & Password) >> 24);
		data[2] = (byte) ((0xff0000 & Password) >> 16);
		data[3] = (byte) ((0xff00 & Password) >> 8);
		data[4] = (byte) (Password & 0xff);
		data[5] = PayLoad;
		try {
			CCMD_EPC_C1G2(Source, Tag, cmd, cmdlen, data, retpktlen);
			return;
		} catch (DLRFIDException e) {
			throw new DLRFIDException(e.toString());
		}
	}

	protected void Hitachi_BlockReadLock(String Source, DLRFIDTag Tag, byte BlockNum, int Password, byte PayLoad,
			int SecurePassword) throws DLRFIDException {
		short cmd = 3;
		short cmdlen = 6;
		byte[] data = new byte[cmdlen];
		short retpktlen = 1;
		data[0] = BlockNum;
		data[1] = (byte) ((~0xffffff & Password) >> 24);
		data[2] = (byte) ((0xff0000 & Password) >> 16);
		data[3] = (byte) ((0xff00 & Password) >> 8);
		data[4] = (byte) (Password & 0xff);
		data[5] = PayLoad;
		try {
			CCMD_EPC_C1G2(Source, Tag, cmd, cmdlen, data, retpktlen, SecurePassword);
			return;
		} catch (DLRFIDException e) {
			throw new DLRFIDException(e.toString());
		}
	}

	protected byte[] Hitachi_GetSystemInfo(String Source, DLRFIDTag Tag) throws DLRFIDException {
		short cmd = 4;
		short cmdlen = 2;
		// The two data bytes stay zero. 16 reply bytes are requested.
		byte[] data = new byte[cmdlen];
		short retpktlen = 16;
		try {
			byte[] ret = CCMD_EPC_C1G2(Source, Tag, cmd, cmdlen, data, retpktlen);
			return ret;
		} catch (DLRFIDException e) {
			throw new DLRFIDException(e.toString());
		}
	}

	protected byte[] Hitachi_GetSystemInfo(String Source, DLRFIDTag Tag, int SecurePassword) throws DLRFIDException {
		short cmd = 4;
		short cmdlen = 2;
		byte[] data = new byte[cmdlen];
		short retpktlen = 16;
		try {
			byte[] ret = CCMD_EPC_C1G2(Source, Tag, cmd, cmdlen, data, retpktlen, SecurePassword);
			return ret;
		} catch (DLRFIDException e) {
			throw new DLRFIDException(e.toString());
		}
	}

	protected void Hitachi_SetAttenuate(String Source, DLRFIDTag Tag, byte level, boolean lock) throws DLRFIDException {
		short cmd = 5;
		short cmdlen = 2;
		byte[] data = new byte[cmdlen];
		short retpktlen = 0;
		// Layout: the attenuation level, then 1 if lock is set, else 0.
		data[0] = level;
		if (lock) {
			data[1] = 1;
		} else {
			data[1] = 0;
		}
		try {
			CCMD_EPC_C1G2(Source, Tag, cmd, cmdlen, data, retpktlen);
			return;
		} catch (DLRFIDException e) {
			throw new DLRFIDException(e.toString());
		}
	}

	protected void Hitachi_SetAttenuate(String Source, DLRFIDTag Tag, byte level, boolean lock, int SecurePassword)
			throws DLRFIDException {
		short cmd = 5;
		short cmdlen = 2;
		byte[] data = new byte[cmdlen];
		short retpktlen = 0;
		data[0] = level;
		if (lock) {
			data[1] = 1;
		} else {
			data[1] = 0;
		}
		try {
			CCMD_EPC_C1G2(Source, Tag, cmd, cmdlen, data, retpktlen, SecurePassword);
			return;
		} catch (DLRFIDException e) {
			throw new DLRFIDException(e.toString());
		}
	}

	protected byte[] CustomCMD_EPC_C1G2(String Source, DLRFIDTag Tag, byte SubCmd, short Length, byte[] Data,
			short TRLength, int SecurePassword) throws DLRFIDException {
		short shortSubCmd = (short) SubCmd;
		try {
			byte[] param = CCMD_EPC_C1G2(Source, Tag, shortSubCmd, Length, Data, TRLength, SecurePassword);
			return param;
		} catch (DLRFIDException error) {
			throw new DLRFIDException(error.toString());
		}
	}

	protected void Fujitsu_Refresh(String Source, DLRFIDTag Tag, byte option) throws DLRFIDException {
		byte subcmd = 6;
		short cmdlen = 2;
		short retpktlen = 0;
		byte[] data = new byte[cmdlen];
		data[0] = 0;
		data[1] = option;
		try {
			// Goes through the public wrapper. The payload is a zero byte followed by the option.
			CustomCMD_EPC_C1G2(Source, Tag, subcmd, cmdlen, data, retpktlen);
			return;
		} catch (DLRFIDException error) {
			throw new DLRFIDException(error.toString());
		}
	}
}
