package com.belnozo.RFIDLibrary;

import com.belnozo.BTPort.BTSPPort;
import com.belnozo.TCPPort.TCPPort;
import java.io.UnsupportedEncodingException;

/**
 * Every command sends one packet through Buffer and, except FWUpgradeTFTP, waits for the reply
 * with the same header and command code. Any failure is thrown as DLRFIDException.
 */
public final class DLRFIDReader {
	private BTSPPort BTPort;
	private IOBuffer Buffer;
	private DLRFIDPort ConnectionType;
	private boolean IsConnected;
	private TCPPort TcpPort;
	/**
	 * May be null; Disconnect treats a null listener the same as one that has already ended.
	 */
	private Thread ThreadInventoryListener;

	/**
	 * Disconnect the library from the reader
	 * 
	 * @throws DLRFIDException
	 */
	public void Disconnect() throws DLRFIDException {
		// Calling Disconnect when not connected does nothing, so repeated calls are harmless.
		if (!this.IsConnected)
			return;
		int loop;
		if (ConnectionType == DLRFIDPort.DLRFID_TCP) {
			// The inventory is aborted before the listener is waited on and before the port is
			// closed.
			InventoryAbort();
			// Wait up to ten times 100 ms for the inventory listener to stop
			for (loop = 10;loop > 0;) {
				// A null listener throws here and ends the wait at once (loop = -1), so Disconnect
				// works even when no inventory listener was ever started.
				try {if (ThreadInventoryListener.isAlive()) {
						// An interrupted sleep is swallowed and still counts as one of the ten
						// checks, so the wait cannot run longer than ten rounds.
						try {Thread.sleep(100);} catch (InterruptedException e) {}
						loop--;
					} else loop = -1;
				} catch (NullPointerException ee) {loop = -1;}
			}
			// loop is 0 only when the listener was still alive after all ten checks; it is -1 when
			// the listener ended or was null, so only a listener that outlived the wait is
			// interrupted.
			if (loop == 0 && ThreadInventoryListener != null) {
				ThreadInventoryListener.interrupt();}
			// Buffer is detached from the port before the port is closed.
			TcpPort.removeEventListener(Buffer);
			TcpPort.close();
			this.IsConnected = false;
		}
		// A connection type that is neither TCP nor BT matches no branch, so the port is left as
		// is and IsConnected stays true.
		if (ConnectionType == DLRFIDPort.DLRFID_BT) {
			InventoryAbort();
			// Wait up to ten times 100 ms for the inventory listener to stop
			for (loop = 10;loop > 0;) {
				try {if (ThreadInventoryListener.isAlive()) {
						try {Thread.sleep(100);} catch (InterruptedException e) {}
						loop--;
					} else loop = -1;
				} catch (NullPointerException ee) {loop = -1;}
			}
			if (loop == 0 && ThreadInventoryListener != null) {
				ThreadInventoryListener.interrupt();}
			BTPort.removeEventListener(Buffer);
			BTPort.close();
			this.IsConnected = false;
		}
	}

	/**
	 * Request the power list from the reader
	 * @throws DLRFIDException
	 * 
	 * @return value of the power list
	 */
	public int GetPower() throws DLRFIDException {
		short Header;
		// size starts at 10 and grows by what each Add call returns; SetPacketLength receives the
		// total. Every command in this class builds its packet the same way.
		short size = (short) 10;
		DLRFIDOutPacket OutPacket;
		DLRFIDInPacket InPacket;
		boolean Result;
		OutPacket = new DLRFIDOutPacket();
		// The value from AddHeader is kept so that GetPacket below accepts only the reply carrying
		// this header and this command code.
		Header = OutPacket.AddHeader();
		size += OutPacket.AddCommand((short) 0x0073);
		OutPacket.SetPacketLength(size);
		Result = Buffer.SendPacket(OutPacket);
		if (!Result)
			throw new DLRFIDException("@ Communication Error");
		InPacket = Buffer.GetPacket(Header, (short) 0x0073);
		// A null reply from GetPacket is reported as a communication error, the same as a failed
		// send.
		if (InPacket == null)
			throw new DLRFIDException("@ Communication Error");
		int result;
		String err;
		// The value is read before the status, so a failure reading the value is reported instead
		// of the reader's status text.
		try {result = InPacket.getIntAVP((short) 0x0052);
			err = InPacket.getAVPStatus();
		} catch (DLRFIDException error) {
			throw new DLRFIDException(error.toString());
		}
		// Any status other than "Status_OK" becomes the exception message.
		if (!err.equals("Status_OK"))
			throw new DLRFIDException(err);
		return result;
	}

	/**
	 * Request the battery level
	 * @throws DLRFIDException
	 * 
	 * @return value of the battery level
	 */
	public int GetBatteryLevel() throws DLRFIDException {
		short Header;
		short size = (short) 10;
		DLRFIDOutPacket OutPacket;
		DLRFIDInPacket InPacket;
		boolean Result;
		OutPacket = new DLRFIDOutPacket();
		Header = OutPacket.AddHeader();
		size += OutPacket.AddCommand((short) 0x00B6);
		OutPacket.SetPacketLength(size);
		Result = Buffer.SendPacket(OutPacket);
		if (!Result)
			throw new DLRFIDException("@ Communication Error");
		InPacket = Buffer.GetPacket(Header, (short) 0x00B6);
		if (InPacket == null)
			throw new DLRFIDException("@ Communication Error");
		int result;
		String err;
		try {result = InPacket.getIntAVP((short) 0x0080);
			err = InPacket.getAVPStatus();
		} catch (DLRFIDException error) {
			throw new DLRFIDException(error.toString());
		}
		if (!err.equals("Status_OK"))
			throw new DLRFIDException(err);
		return result;
	}

	/**
	 * Request the list of I/O lines
	 * @throws DLRFIDException
	 * 
	 * @return list of value of I/O lines
	 */
	public int GetIO() throws DLRFIDException {
		short Header;
		short size = (short) 10;
		DLRFIDOutPacket OutPacket;
		DLRFIDInPacket InPacket;
		boolean Result;
		OutPacket = new DLRFIDOutPacket();
		Header = OutPacket.AddHeader();
		size += OutPacket.AddCommand((short) 0x0086);
		OutPacket.SetPacketLength(size);
		Result = Buffer.SendPacket(OutPacket);
		if (!Result)
			throw new DLRFIDException("@ Communication Error");
		InPacket = Buffer.GetPacket(Header, (short) 0x0086);
		if (InPacket == null)
			throw new DLRFIDException("@ Communication Error");
		int result;
		String err;
		try {result = InPacket.getIntAVP((short) 0x0069);
			err = InPacket.getAVPStatus();
		} catch (DLRFIDException error) {
			throw new DLRFIDException(error.toString());
		}
		if (!err.equals("Status_OK"))
			throw new DLRFIDException(err);
		return result;
	}

	/**
	 * Set the list value of the I/O lines
	 * 
	 * @param IOValue: list of value of I/O lines
	 * @throws DLRFIDException
	 */
	public void SetIO(int IOValue) throws DLRFIDException {
		short Header;
		short size = (short) 10;
		DLRFIDOutPacket OutPacket;
		DLRFIDInPacket InPacket;
		boolean Result;
		OutPacket = new DLRFIDOutPacket();
		Header = OutPacket.AddHeader();
		size += OutPacket.AddCommand((short) 0x0087);
		// The I/O value is written under the same AVP code that GetIO reads back.
		size += OutPacket.AddIntAVP((short) 0x0069, IOValue);
		OutPacket.SetPacketLength(size);
		Result = Buffer.SendPacket(OutPacket);
		if (!Result)
			throw new DLRFIDException("@ Communication Error");
		InPacket = Buffer.GetPacket(Header, (short) 0x0087);
		if (InPacket == null)
			throw new DLRFIDException("@ Communication Error");
		String err = InPacket.getAVPStatus();
		if (!err.equals("Status_OK"))
			throw new DLRFIDException(err);
	}

	/**
	 * Send a string to the reader display
	 * 
	 * @param Text : the string to display
	 * @param TerminalType : the display protocol to use
	 * @throws DLRFIDException
	 */
	public void PrintScreen(String Text, int TerminalType)
			throws DLRFIDException {
		short Header;
		short size = (short) 10;
		DLRFIDOutPacket OutPacket;
		DLRFIDInPacket InPacket;
		boolean Result;
		OutPacket = new DLRFIDOutPacket();
		Header = OutPacket.AddHeader();
		size += OutPacket.AddCommand((short) 0x00B5);
		// TerminalType is cast to short, so only its low 16 bits reach the reader.
		size += OutPacket.AddShortAVP((short) 0x007F, (short) TerminalType);
		// The length AVP carries the byte count of the ASCII encoding and must match the data AVP
		// below. Characters outside ASCII are encoded as '?', one byte each. The cast to short
		// wraps for texts over 32767 bytes: 40000 bytes are sent as -25536.
		try {size += OutPacket.AddShortAVP((short) 0x0050, (short) Text.getBytes("ASCII").length);
			size += OutPacket.AddDataAVP((short) 0x004D, Text.getBytes("ASCII"));
		} catch (UnsupportedEncodingException ex) {
			throw new DLRFIDException(ex.getMessage());
		}
		OutPacket.SetPacketLength(size);
		Result = Buffer.SendPacket(OutPacket);
		if (!Result)
			throw new DLRFIDException("@ Communication Error");
		InPacket = Buffer.GetPacket(Header, (short) 0x00B5);
		if (InPacket == null)
			throw new DLRFIDException("@ Communication Error");
		String err = InPacket.getAVPStatus();
		if (!err.equals("Status_OK"))
			throw new DLRFIDException(err);
	}

	/**
	 * Request the actual modulation (bitrate, modulation form, transmission power, encoding)
	 * 
	 * @throws DLRFIDException
	 * @return Actual modulation
	 */
	public DLRFIDBitRate GetBitRate() throws DLRFIDException {
		short Header;
		short size = (short) 10;
		DLRFIDOutPacket OutPacket;
		DLRFIDInPacket InPacket;
		boolean Result;
		OutPacket = new DLRFIDOutPacket();
		Header = OutPacket.AddHeader();
		size += OutPacket.AddCommand((short) 0x0081);
		OutPacket.SetPacketLength(size);
		Result = Buffer.SendPacket(OutPacket);
		if (!Result)
			throw new DLRFIDException("@ Communication Error");
		InPacket = Buffer.GetPacket(Header, (short) 0x0081);
		if (InPacket == null)
			throw new DLRFIDException("@ Communication Error");
		short result;
		DLRFIDBitRate Modulation;
		String err;
		try {result = InPacket.getShortAVP((short) 0x0051);
			err = InPacket.getAVPStatus();
		} catch (DLRFIDException error) {
			throw new DLRFIDException(error.toString());
		}
		if (!err.equals("Status_OK"))
			throw new DLRFIDException(err);
		// Codes 0x01 to 0x0E are mapped except 0x09; 0x09 and any other unknown code return
		// DSB_ASK_FM0_TX10RX40, the same as 0x01, so callers cannot tell them apart.
		switch (result) {
			case 0x01: Modulation = DLRFIDBitRate.DSB_ASK_FM0_TX10RX40;
				break;
			case 0x02: Modulation = DLRFIDBitRate.DSB_ASK_FM0_TX40RX40;
				break;
			case 0x03: Modulation = DLRFIDBitRate.DSB_ASK_FM0_TX40RX160;
				break;
			case 0x04: Modulation = DLRFIDBitRate.DSB_ASK_FM0_TX160RX400;
				break;
			case 0x05: Modulation = DLRFIDBitRate.DSB_ASK_M2_TX40RX160;
				break;
			case 0x06: Modulation = DLRFIDBitRate.PR_ASK_M4_TX40RX250;
				break;
			case 0x07: Modulation = DLRFIDBitRate.PR_ASK_M4_TX40RX300;
				break;
			case 0x08: Modulation = DLRFIDBitRate.PR_ASK_M2_TX40RX250;
				break;
			case 0x0A: Modulation = DLRFIDBitRate.DSB_ASK_M4_TX40RX256;
				break;
			case 0x0B: Modulation = DLRFIDBitRate.PR_ASK_M4_TX40RX320;
				break;
			case 0x0C: Modulation = DLRFIDBitRate.PR_ASK_FM0_TX40RX640;
				break;
			case 0x0D: Modulation = DLRFIDBitRate.PR_ASK_M4_TX80RX320;
				break;
			case 0x0E: Modulation = DLRFIDBitRate.PR_ASK_M4_TX40RX256;
				break;
			default: Modulation = DLRFIDBitRate.DSB_ASK_FM0_TX10RX40;
		}
		return Modulation;
	}

	/**
	 * Launch the firmware upgrade
	 * 
	 * @param server : the IP address (as String) contain the TFTP server
	 * @param filename : the filename (contain the path) to download
	 * @throws DLRFIDException
	 */
	@Deprecated
	public void FWUpgradeTFTP(String server, String filename)
			throws DLRFIDException {
		// No reply is awaited here and the header value is not kept, so only a failed send is
		// reported; a rejection by the reader is not seen.
		short size = (short) 10;
		// The address joins server and file with a colon, as "host:path".
		String Address = server + ":" + filename;
		DLRFIDOutPacket OutPacket;
		boolean Result;
		OutPacket = new DLRFIDOutPacket();
		OutPacket.AddHeader();
		size += OutPacket.AddCommand((short) 0x0093);
		size += OutPacket.AddShortAVP((short) 0x006F, (short) 1);
		size += OutPacket.AddStringAVP((short) 0x0070, Address);
		OutPacket.SetPacketLength(size);
		Result = Buffer.SendPacket(OutPacket);
		if (!Result)
			throw new DLRFIDException("@ Communication Error");
	}

	/**
	 * Request the actual reading protocol
	 * @throws DLRFIDException
	 * 
	 * @return Actual reading protocol
	 */
	public DLRFIDProtocol GetProtocol() throws DLRFIDException {
		short Header;
		short size = (short) 10;
		DLRFIDOutPacket OutPacket;
		DLRFIDInPacket InPacket;
		boolean Result;
		OutPacket = new DLRFIDOutPacket();
		Header = OutPacket.AddHeader();
		size += OutPacket.AddCommand((short) 0x0079);
		OutPacket.SetPacketLength(size);
		Result = Buffer.SendPacket(OutPacket);
		if (!Result)
			throw new DLRFIDException("@ Communication Error");
		InPacket = Buffer.GetPacket(Header, (short) 0x0079);
		if (InPacket == null)
			throw new DLRFIDException("@ Communication Error");
		int result;
		DLRFIDProtocol Protocol;
		String err;
		try {result = InPacket.getIntAVP((short) 0x0054);
			err = InPacket.getAVPStatus();
		} catch (DLRFIDException error) {
			throw new DLRFIDException(error.toString());
		}
		if (!err.equals("Status_OK"))
			throw new DLRFIDException(err);
		// An unknown code returns DLRFID_ISO18000_6b, the same as code 0.
		switch (result) {
			case 0: Protocol = DLRFIDProtocol.DLRFID_ISO18000_6b;
				break;
			case 1: Protocol = DLRFIDProtocol.DLRFID_EPC_C1G1;
				break;
			case 2: Protocol = DLRFIDProtocol.DLRFID_ISO18000_6a;
				break;
			case 3: Protocol = DLRFIDProtocol.DLRFID_EPC_C1G2;
				break;
			case 4: Protocol = DLRFIDProtocol.DLRFID_MULTYPROTOCOL;
				break;
			default: Protocol = DLRFIDProtocol.DLRFID_ISO18000_6b;
		}
		return Protocol;
	}

	/**
	 * Request the actual event mode
	 * 
	 * @return Actual event mode
	 * @throws DLRFIDException
	 */
	@Deprecated
	public DLRFIDEventMode GetEventMode() throws DLRFIDException {
		short Header;
		short size = (short) 10;
		DLRFIDOutPacket OutPacket;
		DLRFIDInPacket InPacket;
		boolean Result;
		OutPacket = new DLRFIDOutPacket();
		Header = OutPacket.AddHeader();
		size += OutPacket.AddCommand((short) 0x0092);
		OutPacket.SetPacketLength(size);
		Result = Buffer.SendPacket(OutPacket);
		if (!Result)
			throw new DLRFIDException("@ Communication Error");
		InPacket = Buffer.GetPacket(Header, (short) 0x0092);
		if (InPacket == null)
			throw new DLRFIDException("@ Communication Error");
		short result;
		DLRFIDEventMode EventMode;
		String err;
		try {result = InPacket.getShortAVP((short) 0x006E);
			err = InPacket.getAVPStatus();
		} catch (DLRFIDException error) {
			throw new DLRFIDException(error.toString());
		}
		if (!err.equals("Status_OK"))
			throw new DLRFIDException(err);
		// An unknown code returns READCYCLE_MODE, the same as code 0.
		switch (result) {
			case 0: EventMode = DLRFIDEventMode.READCYCLE_MODE;
				break;
			case 1: EventMode = DLRFIDEventMode.TIME_MODE;
				break;
			case 2: EventMode = DLRFIDEventMode.NOEVENT_MODE;
				break;
			default: EventMode = DLRFIDEventMode.READCYCLE_MODE;
		}
		return EventMode;
	}

	/**
	 * Create a "Timer" type trigger
	 * 
	 * @param Name : Name of the trigger
	 * @param timer : time between reading
	 * 
	 * @return return the trigger object
	 * @throws DLRFIDException
	 */
	@Deprecated
	public DLRFIDTrigger CreateTrigger(String Name, int timer)
			throws DLRFIDException {
		short Header;
		short size = (short) 10;
		// For timer 500 the address sent is "Timer:500".
		String Address = "Timer:" + Integer.valueOf(timer).toString();
		DLRFIDOutPacket OutPacket;
		DLRFIDInPacket InPacket;
		boolean Result;
		OutPacket = new DLRFIDOutPacket();
		Header = OutPacket.AddHeader();
		size += OutPacket.AddCommand((short) 0x0049);
		size += OutPacket.AddStringAVP((short) 0x0020, Name);
		size += OutPacket.AddStringAVP((short) 0x0021, Address);
		OutPacket.SetPacketLength(size);
		Result = Buffer.SendPacket(OutPacket);
		if (!Result)
			throw new DLRFIDException("@ Communication Error");
		InPacket = Buffer.GetPacket(Header, (short) 0x0049);
		if (InPacket == null)
			throw new DLRFIDException("@ Communication Error");
		String err = InPacket.getAVPStatus();
		if (!err.equals("Status_OK")) {
			throw new DLRFIDException(err);
		}
		// The trigger object is created only after the reader answered "Status_OK", so a failed
		// request returns no object.
		DLRFIDTrigger Trigger = new DLRFIDTrigger(this, Name, timer);
		return Trigger;
	}

	/**
	 * Create an "Input" type trigger
	 * 
	 * @param Name : Name of the trigger
	 * @param IOLine : represent which I/O line is to monitor
	 * @param timer : time between check of I/O lines
	 * @return return the trigger object
	 * @throws DLRFIDException
	 */
	@Deprecated
	public DLRFIDTrigger CreateTrigger(String Name, int IOLine, int timer)
			throws DLRFIDException {
		short Header;
		short size = (short) 10;
		// For IOLine 2 and timer 500 the address sent is "IOValue:2:500".
		String Address = "IOValue:" + Integer.valueOf(IOLine).toString()
				+ ":" + Integer.valueOf(timer).toString();
		DLRFIDOutPacket OutPacket;
		DLRFIDInPacket InPacket;
		boolean Result;
		OutPacket = new DLRFIDOutPacket();
		Header = OutPacket.AddHeader();
		size += OutPacket.AddCommand((short) 0x0049);
		size += OutPacket.AddStringAVP((short) 0x0020, Name);
		size += OutPacket.AddStringAVP((short) 0x0021, Address);
		OutPacket.SetPacketLength(size);
		Result = Buffer.SendPacket(OutPacket);
		if (!Result)
			throw new DLRFIDException("@ Communication Error");
		InPacket = Buffer.GetPacket(Header, (short) 0x0049);
		if (InPacket == null)
			throw new DLRFIDException("@ Communication Error");
		String err = InPacket.getAVPStatus();
		if (!err.equals("Status_OK")) {
			throw new DLRFIDException(err);
		}
		DLRFIDTrigger Trigger = new DLRFIDTrigger(this, Name, IOLine,
				timer);
		return Trigger;
	}

	/**
	 * Create a "TCP" type channel
	 * 
	 * @param Name : Name of the channel
	 * @param host : the IP address (writing string) contain the host that shall be connected
	 * @param port : the reader will connect to this port
	 * @return returns the channel object
	 * @throws DLRFIDException
	 */
	@Deprecated
	public DLRFIDChannel CreateChannel(String Name, String host, int port)
			throws DLRFIDException {
		short Header;
		short size = (short) 10;
		String Address = "TCP://" + host + ":"
				+ Integer.valueOf(port).toString();
		DLRFIDOutPacket OutPacket;
		DLRFIDInPacket InPacket;
		boolean Result;
		OutPacket = new DLRFIDOutPacket();
		Header = OutPacket.AddHeader();
		size += OutPacket.AddCommand((short) 0x0053);
		size += OutPacket.AddStringAVP((short) 0x001E, Name);
		size += OutPacket.AddStringAVP((short) 0x001F, Address);
		OutPacket.SetPacketLength(size);
		Result = Buffer.SendPacket(OutPacket);
		if (!Result)
			throw new DLRFIDException("@ Communication Error");
		InPacket = Buffer.GetPacket(Header, (short) 0x0053);
		if (InPacket == null)
			throw new DLRFIDException("@ Communication Error");
		String err = InPacket.getAVPStatus();
		if (!err.equals("Status_OK")) {
			throw new DLRFIDException(err);
		}
		DLRFIDChannel Channel = new DLRFIDChannel(this, Name, host, port);
		return Channel;
	}
	
	/**
	 * Create a "Reserved" type channel
	 * 
	 * @param Name : Name of the channel
	 * @param Type :  Selection which messages shall be accepted
	 * @param MaxBuffer : How many event messages shall be buffered
	 * @return returns the channel object
	 * @throws DLRFIDException
	 */
	@Deprecated
	public DLRFIDChannel CreateChannel(String Name, DLRFIDChannelReservedType Type, int MaxBuffer)
			throws DLRFIDException {
		short Header;
		short size = (short) 10;
		// Both channel kinds use command 0x0053 with the same AVP codes; only the address string
		// tells them apart, here the type text, a colon and MaxBuffer.
		String Address = Type.GetType() + 
				":" + Integer.valueOf(MaxBuffer).toString();
		DLRFIDOutPacket OutPacket;
		DLRFIDInPacket InPacket;
		boolean Result;
		OutPacket = new DLRFIDOutPacket();
		Header = OutPacket.AddHeader();
		size += OutPacket.AddCommand((short) 0x0053);
		size += OutPacket.AddStringAVP((short) 0x001E, Name);
		size += OutPacket.AddStringAVP((short) 0x001F, Address);
		OutPacket.SetPacketLength(size);
		Result = Buffer.SendPacket(OutPacket);
		if (!Result)
			throw new DLRFIDException("@ Communication Error");
		InPacket = Buffer.GetPacket(Header, (short) 0x0053);
		if (InPacket == null)
			throw new DLRFIDException("@ Communication Error");
		String err = InPacket.getAVPStatus();
		if (!err.equals("Status_OK")) {
			throw new DLRFIDException(err);
		}
		DLRFIDChannel Channel = new DLRFIDChannel(this, Name, Type, MaxBuffer);
		return Channel;
	}

	/**
	 * Remove a trigger
	 * 
	 * @param Trigger : the trigger object to remove
	 * @throws DLRFIDException
	 */
	@Deprecated
	public void RemoveTrigger(DLRFIDTrigger Trigger) throws DLRFIDException {
		short Header;
		short size = 10;
		String TName;
		DLRFIDOutPacket OutPacket;
		DLRFIDInPacket InPacket;
		OutPacket = new DLRFIDOutPacket();
		// A trigger whose name cannot be read is rejected as "@ Invalid Object" before anything is
		// sent.
		try {TName = Trigger.GetName();
		} catch (DLRFIDException ee) {throw new DLRFIDException("@ Invalid Object");}
		boolean Result;
		Header = OutPacket.AddHeader();
		size += OutPacket.AddCommand((short) 0x004A);
		size += OutPacket.AddStringAVP((short) 0x0020, TName);
		OutPacket.SetPacketLength(size);
		Result = Buffer.SendPacket(OutPacket);
		if (!Result)
			throw new DLRFIDException("@ Communication Error");
		InPacket = Buffer.GetPacket(Header, (short) 0x004A);
		if (InPacket == null)
			throw new DLRFIDException("@ Communication Error");
		String err = InPacket.getAVPStatus();
		if (!err.equals("Status_OK")) {
			throw new DLRFIDException(err);
		}
		// The trigger is deallocated only after the reader confirmed removal; on any error it is
		// left unchanged.
		Trigger.Deallocate();
	}

	/**
	 * Remove a channel
	 * 
	 * @param Channel : the channel object to remove
	 * @throws DLRFIDException
	 */
	@Deprecated
	public void RemoveChannel(DLRFIDChannel Channel) throws DLRFIDException {
		short Header;
		short size = 10;
		String CName;
		DLRFIDOutPacket OutPacket;
		DLRFIDInPacket InPacket;
		OutPacket = new DLRFIDOutPacket();
		try {
			// A channel whose name cannot be read is rejected as "@ Invalid Object" before
			// anything is sent.
			CName = Channel.GetName();
		} catch (DLRFIDException ee) {
			throw new DLRFIDException("@ Invalid Object");
		}
		boolean Result;
		Header = OutPacket.AddHeader();
		size += OutPacket.AddCommand((short) 0x0054);
		size += OutPacket.AddStringAVP((short) 0x001E, CName);
		OutPacket.SetPacketLength(size);
		Result = Buffer.SendPacket(OutPacket);
		if (!Result)
			throw new DLRFIDException("@ Communication Error");
		InPacket = Buffer.GetPacket(Header, (short) 0x0054);
		if (InPacket == null)
			throw new DLRFIDException("@ Communication Error");
		String err = InPacket.getAVPStatus();
		if (!err.equals("Status_OK")) {
			throw new DLRFIDException(err);
		}
		// The channel is deallocated only after the reader confirmed removal; on any error it is
		// left unchanged.
		Channel.Deallocate();
	}

	/**
	 * Specify the list of power levels used for reading operations.
	 * @param power : list of power levels
	 * 
	 * @throws DLRFIDException
	 */
	public void SetPower(int power) throws DLRFIDException {
		short size = (short) 10;
		DLRFIDOutPacket OutPacket;
		DLRFIDInPacket InPacket;
		boolean Result;
		OutPacket = new DLRFIDOutPacket();
		short Header = OutPacket.AddHeader();
		size += OutPacket.AddCommand((short) 0x0064);
		size += OutPacket.AddIntAVP((short) 0x0096, power);
		OutPacket.SetPacketLength(size);
		Result = Buffer.SendPacket(OutPacket);
		if (!Result)
			throw new DLRFIDException("@ Communication Error");
		InPacket = Buffer.GetPacket(Header, (short) 0x0064);
		if (InPacket == null)
			throw new DLRFIDException("@ Communication Error");
		String err = InPacket.getAVPStatus();
		if (!err.equals("Status_OK")) {
			throw new DLRFIDException(err);
		}
	}
}
