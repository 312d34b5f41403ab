package com.belnozo.RFIDLibrary;

import event.EventListenerList;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Every command follows the same steps: build the packet, send it, wait for the reply with the
 * same header ID and command code, then check the status. Buffer must be set before any command is
 * issued.
 */
public final class DLRFIDReader {

	private IOBuffer Buffer = null;
	private Thread ThreadInventoryListener;

	private final Object InventoryMutex = new Object();
	private boolean InventoryInProgress = false;

	protected EventListenerList listenerList = new EventListenerList();

	//######################################################################################
	//######################################################################################
	// Methods
	//######################################################################################
	//######################################################################################

	protected DLRFIDTag[] InventoryTag(String Source, byte[] Mask, short MaskLength,
		short position, short flag)
	throws DLRFIDException {
		short size, headerID;
		// The count starts at 10 because AddHeader returns the header ID, not a length; each Add
		// call then adds the bytes it appended. Size is a short, so the packet must stay under
		// 32768 bytes.
		size = 10;
		DLRFIDOutPacket OutPacket  = new DLRFIDOutPacket();
		DLRFIDTag[] TagDetected = null;
		boolean rssi, compact, XPC, PC, TID;

		rssi = ((flag & 0x0001)==0x0001);
		compact = ((flag & 0x0008)==0x0008);
		TID = ((flag & 0x0010)==0x0010);
		XPC = ((flag & 0x0040)==0x0040);
		PC = ((flag & 0x0100)==0x0100);
		// Only rssi, compact, TID, XPC and PC survive this mask; the framed, continuous,
		// EventTrigger and 0x0080 bits are cleared before sending. Example: flag 0x0027 becomes
		// 0x0001.
		flag = (short)(flag & 0xff59);

		// 	Build the command
		headerID = OutPacket.AddHeader();
		size += OutPacket.AddCommand((short)0x0013);
		size += OutPacket.AddStringAVP((short)0x00fb, Source);
		size += OutPacket.AddShortAVP((short)0x0050, MaskLength);
		size += OutPacket.AddDataAVP((short)0x0011, Mask);
		size += OutPacket.AddShortAVP((short)0x004e, position);
		size += OutPacket.AddShortAVP ((short)0x0067, flag);
		OutPacket.SetPacketLength(size);
		// 	Send Command
		boolean Result = Buffer.SendPacket(OutPacket);
		if (!Result)
			throw new DLRFIDException ("@ Communication Error");
		// Get the ACK
		DLRFIDInPacket InPacket = Buffer.GetPacket (headerID, (short)0x0013);
		if (InPacket == null) {
			throw new DLRFIDException("@ Communication Error");
		}
		try {
			ArrayList<DLRFIDTag> tags = InPacket.getIDsAVPNew(GetSource(Source),
				compact, rssi, TID, XPC, PC);
			int n = tags.size();
			// An empty reply returns null rather than an empty array, so callers must check for
			// null.
			if (n > 0) {
				TagDetected = new DLRFIDTag[n];
				for (int i = 0; i < n; i++) {
					// Removing index 0 each time drains the list in reply order.
					TagDetected[i] = tags.remove(0);
				}
			}
		} catch (DLRFIDException TheException) {
			// The message becomes the old exception's toString, so it carries the class name in
			// front of the original text.
			throw new DLRFIDException(TheException.toString());
		}
		return(TagDetected);
	}

	/**
	 * Same as the other overload, but with a bank AVP added after the source.
	 */
	protected DLRFIDTag[] InventoryTag(String Source, short bank, byte[] Mask,
		short MaskLength, short Position, short flag) throws DLRFIDException {
		short size, headerID;
		size = 10;
		DLRFIDOutPacket OutPacket = new DLRFIDOutPacket();
		DLRFIDTag[] TagDetected = null;
		boolean rssi, compact, XPC, PC, TID;

		rssi = ((flag & 0x0001)==0x0001);
		compact = ((flag & 0x0008)==0x0008);
		TID = ((flag & 0x0010)==0x0010);
		XPC = ((flag & 0x0040)==0x0040);
		PC = ((flag & 0x0100)==0x0100);
		flag = (short)(flag & 0xff59);

		// 	Build the command
		headerID = OutPacket.AddHeader();
		size += OutPacket.AddCommand((short)0x0013);
		size += OutPacket.AddStringAVP((short)0x00fb, Source);
		size += OutPacket.AddShortAVP((short)0x0071, bank);
		size += OutPacket.AddShortAVP((short)0x0050, MaskLength);
		size += OutPacket.AddDataAVP((short)0x0011, Mask);
		size += OutPacket.AddShortAVP((short)0x004e, Position);
		size += OutPacket.AddShortAVP ((short)0x0067, flag);
		OutPacket.SetPacketLength(size);
		// 	Send Command
		boolean Result = Buffer.SendPacket(OutPacket);
		if (!Result)
			throw new DLRFIDException ("@ Communication Error");
		// Get the ACK
		DLRFIDInPacket InPacket = Buffer.GetPacket (headerID, (short)0x0013);
		if (InPacket == null) {
			throw new DLRFIDException("@ Communication Error");
		}
		try {
			ArrayList<DLRFIDTag> tags = InPacket.getIDsAVPNew(GetSource(Source),
				compact, rssi, TID, XPC, PC);
			int n = tags.size();
			if (n > 0) {
				TagDetected = new DLRFIDTag[n];
				for (int i = 0; i < n; i++) {
					TagDetected[i] = tags.remove(0);
				}
			}
		} catch (DLRFIDException TheException) {
			throw new DLRFIDException(TheException.toString());
		}
		return(TagDetected);
	}

	protected boolean EventInventoryTag(String Source, byte[] Mask, short MaskLength,
		short position, short flag) throws DLRFIDException {
		// A second event inventory is refused with false while one is marked in progress; the flag
		// is set only after the listener thread starts.
		synchronized (InventoryMutex) {
			if (InventoryInProgress) {
				return(false);
			}
		}

		short size;
		size = 10;
		short headerID;
		ArrayList<DLRFIDNotify> NData = new ArrayList<DLRFIDNotify>();
		DLRFIDOutPacket OutPacket = new DLRFIDOutPacket();
		headerID = OutPacket.AddHeader();
		// decode the flags
		boolean rssi, framed, continuous;
		boolean compact, TID, EventTrigger, XPC, PC;
		rssi = ((flag & 0x0001)==0x0001);
		framed = ((flag & 0x0002)==0x0002);
		continuous = ((flag & 0x0004)==0x0004);
		compact = ((flag & 0x0008)==0x0008);
		TID = ((flag & 0x0010)==0x0010);
		EventTrigger = ((flag & 0x0020)==0x0020);
		XPC = ((flag & 0x0040)==0x0040);
		PC = ((flag & 0x0100)==0x0100);
		// check the flag combination; an invalid one returns false
		if (compact && !framed) {
			return(false);
		} else if (continuous && !framed) {
			return(false);
		} else if (EventTrigger && (!continuous||!framed)) {
			return(false);
		}
		// Set the inventory Protocol Id to Msg in packet
		// so when received, the packet can be process accordly
		Buffer.SetInventoryPID(headerID);
		// 	Build the command
		size += OutPacket.AddCommand((short)0x0013);
		size += OutPacket.AddStringAVP((short)0x00fb, Source);
		size += OutPacket.AddShortAVP((short)0x0050, MaskLength);
		size += OutPacket.AddDataAVP((short)0x0011, Mask);
		size += OutPacket.AddShortAVP((short)0x004e, position);
		// Unlike InventoryTag, the flag goes out unmasked, so framed, continuous and EventTrigger
		// reach the reader.
		size += OutPacket.AddShortAVP ((short)0x0067, flag);
		OutPacket.SetPacketLength(size);
		// 	Send Command
		boolean Result = Buffer.SendPacket(OutPacket);
		if (!Result) {
			throw new DLRFIDException("@ Communication Error");
		}
		// Get the ACK
		DLRFIDInPacket InPacket = Buffer.GetPacket(headerID, (short)0x0013);
		if (InPacket == null) {
			throw new DLRFIDException("@ Communication Error");
		}
		// One-shot read: every tag in the reply is delivered through a single event on the calling
		// thread, stamped with the current time and reported as EPC C1G2 glimpsed.
		if (!continuous && !framed) {
			// Return the Tag as a Notify Array
			try {
				ArrayList tags = InPacket.getIDsAVPNew(GetSource(Source),
					compact, rssi, TID, XPC, PC);
				int n = tags.size();
				if (n > 0) {
					for (int i = 0; i < n; i++) {
						DLRFIDTag TheTag = (DLRFIDTag)tags.remove(0);
						DLRFIDNotify Notify = new DLRFIDNotify(TheTag.GetId(),
							Source, TheTag.GetLength(), DLRFIDProtocol.DLRFID_EPC_C1G2,
							DLRFIDTagEventType.TAG_GLIMPSED,
							Calendar.getInstance().getTime(), TheTag.GetRSSI(),
							TheTag.GetTID(), TheTag.GetReadPoint());
						NData.add(Notify);
					}
				}
				// notify events
				DLRFIDEvent evt = null;
				// No event is built for an empty reply; fireDLRFIDEvent ignores null, so listeners
				// are not called.
				if (!NData.isEmpty()) {
					evt = new DLRFIDEvent(NData);
				}
				fireDLRFIDEvent(evt);
				NData.clear();
				return (true);
			} catch (DLRFIDException TheException) {
				throw new DLRFIDException(TheException.toString());
			}
		} else {
			// For framed or continuous reads, tags come in later through the listener thread, so
			// this returns true before any tag is reported.
			ThreadInventoryListener = new Thread(new InventoryListener(this,
				GetSource(Source), headerID, framed, rssi,
				TID, compact, XPC, PC));
			ThreadInventoryListener.setName("ThreadInventoryListener");
			ThreadInventoryListener.start();

			// Critical Section
			synchronized (InventoryMutex) {
				InventoryInProgress = true; // dichiara che La Lettura è in corso
			}
			// End Critical Section
			return (true);
		}
	}

	/**
	 * Adds an <code>DLRFIDEventListener</code> to the reader.
	 * @param listener the listener to receive events
	 */
	public void addDLRFIDEventListener(DLRFIDEventListener listener) {
			listenerList.add(DLRFIDEventListener.class, listener);
	}

	/**
	 * Removes an DLRFIDEventListener from the reader.
	 * @param listener the listener to remove
	 */
	public void removeDLRFIDEventListener(DLRFIDEventListener listener) {
		listenerList.remove(DLRFIDEventListener.class, listener);
	}


	/**
	 * The listener list holds class and listener pairs, so the loop steps by 2 and casts the
	 * element after each matching class. Listeners run synchronously on the caller's thread.
	 */
	private void fireDLRFIDEvent(DLRFIDEvent evt) {
		if (evt != null) {
			Object[] listeners = listenerList.getListenerList();
			for (int i = 0; i < listeners.length; i += 2) {
				if (listeners[i] == DLRFIDEventListener.class) {
					((DLRFIDEventListener)listeners[i + 1]).DLRFIDTagNotify(evt);
				}
			}
		}
	}
	
	public void InventoryAbort() {
		// The abort goes out only while an inventory is marked in progress, and it is sent while
		// holding the mutex.
		synchronized (InventoryMutex) {
			if (InventoryInProgress) {
				DLRFIDOutPacket OutPacket  = new DLRFIDOutPacket();
				OutPacket.addAbort();
				Buffer.SendPacket(OutPacket);
			}
		}
		// Wait End
		boolean InvinProg;
		synchronized (InventoryMutex) {
			InvinProg = InventoryInProgress;
		}
		// Blocks, yielding, until InventoryInProgress reads false; nothing in this method clears
		// it.
		while (InvinProg) {
			synchronized (InventoryMutex) {
				InvinProg = InventoryInProgress;
			}
			Thread.yield();
		}
	}

	/**
	 * Sends an abort whatever the inventory state, without reading a reply or checking the send
	 * result.
	 */
	public void UnblockReader() {
		DLRFIDOutPacket OutPacket  = new DLRFIDOutPacket();
		OutPacket.addAbort();
		Buffer.SendPacket(OutPacket);
	}

	protected byte[] ReadTagData(String Source, DLRFIDTag tag,
		short address, short nbyte) throws DLRFIDException {

		short size;
		size = 10;
		DLRFIDOutPacket OutPacket = new DLRFIDOutPacket();
		boolean Result;
		short headerID;
		headerID = OutPacket.AddHeader();
		size += OutPacket.AddCommand((short)0x006e);
		size += OutPacket.AddStringAVP((short)0x00fb, Source);
		size += OutPacket.AddShortAVP((short)0x000f, tag.GetLength());
		size += OutPacket.AddDataAVP((short)0x0011, tag.GetId());
		size += OutPacket.AddShortAVP((short)0x004e, address);
		size += OutPacket.AddShortAVP((short)0x0050, nbyte);
		OutPacket.SetPacketLength(size);
		// 	Send Command
		Result = Buffer.SendPacket(OutPacket);
		if (!Result) {
			throw new DLRFIDException("@ Communication Error");
		}
		// Get the ACK
		DLRFIDInPacket InPacket = Buffer.GetPacket(headerID, (short)0x006e);
		if (InPacket == null) {
			throw new DLRFIDException("@ Communication Error");
		}
		// Get the read data
		byte[] param;
		String err;
		try {
			// Nbyte serves both as the requested length and as the expected length of the returned
			// data. The data is parsed before the status is checked, so a parse failure throws
			// even when the status is an error.
			param = InPacket.getDataAVP((short)0x004d, nbyte);
			err = InPacket.getAVPStatus();
		} catch (DLRFIDException TheException) {
			throw new DLRFIDException(TheException.toString());
		}
		// Only the exact text Status_OK counts as success; any other status text becomes the
		// exception message.
		if (err.equals("Status_OK")) {
			return(param);
		} else {
			throw new DLRFIDException(err);
		}
	}

	protected void WriteTagData(String Source, DLRFIDTag tag, short address,
		short nbyte, byte[] twrite) throws DLRFIDException {

		short size;
		size = 10;
		DLRFIDOutPacket OutPacket = new DLRFIDOutPacket();
		boolean Result;
		short headerID;
		headerID = OutPacket.AddHeader();
		size += OutPacket.AddCommand((short)0x006f);
		size += OutPacket.AddStringAVP((short)0x00fb, Source);
		size += OutPacket.AddShortAVP((short)0x000f, tag.GetLength());
		size += OutPacket.AddDataAVP((short)0x0011, tag.GetId());
		size += OutPacket.AddShortAVP((short)0x004e, address);
		size += OutPacket.AddShortAVP((short)0x0050, nbyte);
		size += OutPacket.AddDataAVP((short)0x004d, twrite);

		OutPacket.SetPacketLength(size);
		// 	Send Command
		Result = Buffer.SendPacket(OutPacket);
		if (!Result) {
			throw new DLRFIDException("@ Communication Error");
		}
		// Get the ACK
		DLRFIDInPacket InPacket = Buffer.GetPacket(headerID, (short)0x006f);
		if (InPacket == null) {
			throw new DLRFIDException("@ Communication Error");
		}
		// Parse errors from getAVPStatus propagate as they are, without being rewrapped.
		String err = InPacket.getAVPStatus();
		if (!err.equals("Status_OK")) {
			throw new DLRFIDException(err);
		}
	}

	protected void LockTag(String Source, DLRFIDTag tag, short address)
	throws DLRFIDException {

		short size;
		size = 10;
		DLRFIDOutPacket OutPacket = new DLRFIDOutPacket();
		boolean Result;
		short headerID;
		headerID = OutPacket.AddHeader();
		size += OutPacket.AddCommand((short)0x0070);
		size += OutPacket.AddStringAVP((short)0x00fb, Source);
		size += OutPacket.AddShortAVP((short)0x000f, tag.GetLength());
		size += OutPacket.AddDataAVP((short)0x0011, tag.GetId());
		size += OutPacket.AddShortAVP((short)0x004e, address);

		OutPacket.SetPacketLength(size);
		// 	Send Command
		Result = Buffer.SendPacket(OutPacket);
		if (!Result) {
			throw new DLRFIDException("@ Communication Error");
		}
		// Get the ACK
		DLRFIDInPacket InPacket = Buffer.GetPacket(headerID, (short)0x0070);
		if (InPacket == null) {
			throw new DLRFIDException("@ Communication Error");
		}
		String err = InPacket.getAVPStatus();
		if (!err.equals("Status_OK")) {
			throw new DLRFIDException(err);
		}
	}


	protected void BlockWriteTagData(String Source, DLRFIDTag tag, short address,
		short mask, short nbyte, byte[] twrite) throws DLRFIDException {

		short size;
		size = 10;
		DLRFIDOutPacket OutPacket = new DLRFIDOutPacket();
		boolean Result;
		short headerID;
		headerID = OutPacket.AddHeader();
		size += OutPacket.AddCommand((short)0x0082);
		size += OutPacket.AddStringAVP((short)0x00fb, Source);
		size += OutPacket.AddShortAVP((short)0x000f, tag.GetLength());
		size += OutPacket.AddDataAVP((short)0x0011, tag.GetId());
		size += OutPacket.AddShortAVP((short)0x004e, address);
		// A mask of 0xff is sent as 0xf0; every other value is sent unchanged. Example: mask 0x0f
		// is sent as 0x0f.
		size += OutPacket.AddShortAVP((short)0x0067,
			(short)(mask == 0xff ? 0xf0 : mask));
		size += OutPacket.AddShortAVP((short)0x0050, nbyte);
		size += OutPacket.AddDataAVP((short)0x004d, twrite);
		OutPacket.SetPacketLength(size);
		// 	Send Command
		Result = Buffer.SendPacket(OutPacket);
		if (!Result) {
			throw new DLRFIDException("@ Communication Error");
		}
		// Get the ACK
		DLRFIDInPacket InPacket = Buffer.GetPacket(headerID, (short)0x0082);
		if (InPacket == null) {
			throw new DLRFIDException("@ Communication Error");
		}
		String err = InPacket.getAVPStatus();
		if (!err.equals("Status_OK")) {
			throw new DLRFIDException(err);
		}
	}

	protected void ProgramID_EPC_C1G1(String Source, DLRFIDTag tag, short passwd,
		boolean lock) throws DLRFIDException {

		short size, llock;
		size = 10;
		DLRFIDOutPacket OutPacket = new DLRFIDOutPacket();
		// The lock choice goes out as the short 1 or 0.
		if (lock) {
			llock = 1;
		} else {
			llock = 0;
		}
		boolean Result;
		short headerID;
		headerID = OutPacket.AddHeader();
		size += OutPacket.AddCommand((short)0x007e);
		size += OutPacket.AddStringAVP((short)0x00fb, Source);
		size += OutPacket.AddShortAVP((short)0x000f, tag.GetLength());
		size += OutPacket.AddDataAVP((short)0x0011, tag.GetId());
		// Passwd is a short, so at most 16 bits are sent.
		size += OutPacket.AddShortAVP((short)0x005e, passwd);
		size += OutPacket.AddShortAVP((short)0x0057, llock);
		OutPacket.SetPacketLength(size);
		// 	Send Command
		Result = Buffer.SendPacket(OutPacket);
		if (!Result) {
			throw new DLRFIDException("@ Communication Error");
		}
		// Get the ACK
		DLRFIDInPacket InPacket = Buffer.GetPacket(headerID, (short)0x007e);
		if (InPacket == null) {
			throw new DLRFIDException("@ Communication Error");
		}
		String err = InPacket.getAVPStatus();
		if (!err.equals("Status_OK")) {
			throw new DLRFIDException(err);
		}
	}

	protected void ProgramID_EPC119(String Source, DLRFIDTag tag,
		byte[] newID) throws DLRFIDException {

		short size;
		size = 10;
		DLRFIDOutPacket OutPacket = new DLRFIDOutPacket();
		boolean Result;
		short headerID;
		headerID = OutPacket.AddHeader();
		size += OutPacket.AddCommand((short)0x0094);
		size += OutPacket.AddStringAVP((short)0x00fb, Source);
		// Unlike the other tag commands, no tag length AVP is sent here; only the current ID and
		// the new one.
		size += OutPacket.AddDataAVP((short)0x0011, tag.GetId());
		size += OutPacket.AddDataAVP((short)0x004d, newID);
		OutPacket.SetPacketLength(size);
		// 	Send Command
		Result = Buffer.SendPacket(OutPacket);
		if (!Result) {
			throw new DLRFIDException("@ Communication Error");
		}
		// Get the ACK
		DLRFIDInPacket InPacket = Buffer.GetPacket(headerID, (short)0x0094);
		if (InPacket == null) {
			throw new DLRFIDException("@ Communication Error");
		}
		String err = InPacket.getAVPStatus();
		if (!err.equals("Status_OK")) {
			throw new DLRFIDException(err);
		}
	}

	protected void KillTag_EPC_C1G1(String Source, DLRFIDTag tag, short passwd)
	throws DLRFIDException {

		short size;
		size = 10;
		DLRFIDOutPacket OutPacket = new DLRFIDOutPacket();
		boolean Result;
		short headerID;
		headerID = OutPacket.AddHeader();
		size += OutPacket.AddCommand((short)0x007f);
		size += OutPacket.AddStringAVP((short)0x00fb, Source);
		size += OutPacket.AddShortAVP((short)0x000f, tag.GetLength());
		size += OutPacket.AddDataAVP((short)0x0011, tag.GetId());
		size += OutPacket.AddShortAVP((short)0x005e, passwd);
		OutPacket.SetPacketLength(size);
		// 	Send Command
		Result = Buffer.SendPacket(OutPacket);
		if (!Result) {
			throw new DLRFIDException("@ Communication Error");
		}
		// Get the ACK
		DLRFIDInPacket InPacket = Buffer.GetPacket(headerID, (short)0x007f);
		if (InPacket == null) {
			throw new DLRFIDException("@ Communication Error");
		}
		String err = InPacket.getAVPStatus();
		if (!err.equals("Status_OK")) {
			throw new DLRFIDException(err);
		}


	}

	/**
	 * AddReadPoint and RemoveReadPoint build the same layout and differ only in the command code.
	 */
	protected void AddReadPoint(String Source, String Antenna)
	throws DLRFIDException {

		short size;
		size = 10;
		DLRFIDOutPacket OutPacket = new DLRFIDOutPacket();
		boolean Result;
		short headerID;
		headerID = OutPacket.AddHeader();
		size += OutPacket.AddCommand((short)0x005f);
		size += OutPacket.AddStringAVP((short)0x00fb, Source);
		size += OutPacket.AddStringAVP((short)0x0022, Antenna);
		OutPacket.SetPacketLength(size);
		// 	Send Command
		Result = Buffer.SendPacket(OutPacket);
		if (!Result)
			throw new DLRFIDException ("@ Communication Error");
		// Get the ACK
		DLRFIDInPacket InPacket = Buffer.GetPacket (headerID, (short)0x005f);
		if (InPacket == null) {
			throw new DLRFIDException("@ Communication Error");
		}
		String err = InPacket.getAVPStatus();
		if (!err.equals("Status_OK")) {
			throw new DLRFIDException(err);
		}
	}

	protected void RemoveReadPoint(String Source, String Antenna)
	throws DLRFIDException {
		short size;
		size = 10;
		DLRFIDOutPacket OutPacket = new DLRFIDOutPacket();
		boolean Result;
		short headerID;
		headerID = OutPacket.AddHeader();
		size += OutPacket.AddCommand((short)0x0060);
		size += OutPacket.AddStringAVP((short)0x00fb, Source);
		size += OutPacket.AddStringAVP((short)0x0022, Antenna);
		OutPacket.SetPacketLength(size);
		// 	Send Command
		Result = Buffer.SendPacket(OutPacket);
		if (!Result) {
			throw new DLRFIDException ("@ Communication Error");
		}
		// Get the ACK
		DLRFIDInPacket InPacket = Buffer.GetPacket (headerID, (short)0x0060);
		if (InPacket == null) {
			throw new DLRFIDException("@ Communication Error");
		}
		String err = InPacket.getAVPStatus();
		if (!err.equals("Status_OK")) {
			throw new DLRFIDException(err);
		}
	}
}
