package com.belnozo.RFIDLibrary;

import java.nio.Buffer;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public final class DLRFIDReader {

/**
 * Shares its name with java.nio.Buffer. In expressions such as Buffer.GetPacket the name means
 * this field, while in casts like (Buffer) x it still means the java.nio type.
 */
private IOBuffer Buffer;
private final Object InventoryMutex = new Object();
private boolean InventoryInProgress = false;

// worker that collects tag reads during an inventory and turns them into events
private class InventoryListener implements Runnable{

	private DLRFIDReader TheReader;
	private short id;
	private DLRFIDLogicalSource TheSource;
	private boolean ThereIsRSSI;
	private boolean ThereIsTID;
	private boolean ThereIsXPC;
	private boolean ThereIsPC;
	private boolean IsCompact;
	private boolean IsFramed;


	public InventoryListener(DLRFIDReader Reader, DLRFIDLogicalSource Source, short headerID, boolean framed, boolean rssi, boolean tid, boolean compact, boolean xpc, boolean pc) {
		this.TheReader = Reader;
		this.id = headerID;
		this.TheSource = Source;
		this.ThereIsRSSI = rssi;
		this.ThereIsTID = tid;
		this.ThereIsXPC = xpc;
		this.ThereIsPC = pc;
		this.IsCompact = compact;
		this.IsFramed = framed;
	}

	public void run(){
		boolean loop = true;
		FramedInfo Finfo;
		NotFramedInfo NFinfo;
		DLRFIDTag TheTag;
		ArrayList<DLRFIDTag> tags;
		DLRFIDNotify Notify;
		DLRFIDEvent evt;
		ArrayList<DLRFIDNotify> NData = new ArrayList<DLRFIDNotify>();

		try{

		while (loop){

			if (IsFramed){
				try{
					Finfo = Buffer.getFramedTag(TheSource, ThereIsRSSI, ThereIsTID, IsCompact, ThereIsXPC, ThereIsPC);
					TheTag = Finfo.getTag();

				}
				catch (Exception e){
					// A read that throws is dropped and polling goes on; only a result flag of
					// true ends the loop.
					continue;
				}
				// The last read still reports its tag, if any, before the loop ends.
				if (Finfo.getResult()==true)
					loop = false;
				if (TheTag==null)
					continue;

				try {
					Notify = new DLRFIDNotify (TheTag.GetId(), TheSource.GetName(), TheTag.GetLength(), DLRFIDProtocol.DLRFID_EPC_C1G2 , DLRFIDTagEventType.TAG_GLIMPSED, Calendar.getInstance().getTime(), TheTag.GetRSSI(), TheTag.GetTID(), TheTag.GetXPC(), TheTag.GetPC(), TheTag.GetReadPoint());
					NData.add(Notify);
				} catch (DLRFIDException e) {
				}
			}
			else{
				// A null packet means nothing has arrived yet, so poll again.
				DLRFIDInPacket InPacket = Buffer.GetPacket(id,(short) 19);
				if (InPacket==null)
					continue;
				try {
					NFinfo = InPacket.getNotFramedTags(TheSource, ThereIsRSSI, ThereIsTID);
					if (NFinfo.getResult()==true)
						loop =false;
					tags = NFinfo.getTags();

					// n is taken before removing because each remove(0) shrinks the list; the list
					// ends empty.
					int n = tags.size();
					if (n>0){
						for (int i=0; i<n;i++){
							TheTag = tags.remove(0);
							try {
								Notify = new DLRFIDNotify (TheTag.GetId(), TheSource.GetName(), TheTag.GetLength(), DLRFIDProtocol.DLRFID_EPC_C1G2 , DLRFIDTagEventType.TAG_GLIMPSED, Calendar.getInstance().getTime(), TheTag.GetRSSI(), TheTag.GetTID(), TheTag.GetReadPoint());
								NData.add(Notify);
							} catch (DLRFIDException e) {
							}
						}
					}
				} catch (DLRFIDException e1) {
				}

			}

			// An event is fired on every pass, with null when no tag was read.
			if (NData.size()==0)
				evt=null;
			else
				evt = new DLRFIDEvent (NData);
			TheReader.fireDLRFIDEvent(evt);
			NData.clear();

		}

	// Cleared under InventoryMutex so another thread synchronizing on it sees the change.
	synchronized(InventoryMutex){
		TheReader.InventoryInProgress = false;
	}
	} catch (Exception ex) {
			ex.printStackTrace();
	}
	}      // end run()
}

// list of tags read from a not framed packet and whether it was the last one
private class NotFramedInfo {

	private ArrayList<DLRFIDTag> TagsArray;
	private boolean rescod;

	public NotFramedInfo(ArrayList<DLRFIDTag> tags, boolean res) {
		TagsArray = tags;
		rescod = res;
	}

	public ArrayList<DLRFIDTag> getTags() {
		return TagsArray;
	}

	public boolean getResult() {
		return rescod;
	}
}

// single tag read in framed mode and whether it was the last one
private class FramedInfo {

	private DLRFIDTag Tag;
	private boolean rescod;

	public FramedInfo(DLRFIDTag tag, boolean res) {
		Tag = tag;
		rescod = res;
	}

	public DLRFIDTag getTag() {
		return Tag;
	}

	public boolean getResult() {
		return rescod;
	}
}

/**
 * Builds an outgoing message: header, then command AVP, then appended AVPs, each of which grows
 * the backing array.
 */
private class DLRFIDOutPacket {

	private ByteBuffer OBuffer;
	private byte[] OutArray;
	private short ProgressID = 0;
	private int SizeOfAVP = 0;

	public DLRFIDOutPacket() {
	}

	// add header to output message
	public short AddHeader(){

		short id = Buffer.getProgressID();
		// Incoming headers are compared with 1, not with this value (see CheckHeader).
		short	TxVer		= (short)0x8001;
		int VendorID		= 21336;

		// The header is 18 bytes. Version, ID and vendor ID take bytes 0 to 7, bytes 8 and 9 hold
		// the packet length that SetPacketLength writes later, and bytes 10 to 17 fit the 8-byte
		// command AVP.
		OBuffer = ByteBuffer.allocate(18);
		ProgressID++;

		OBuffer.putShort(TxVer);
		OBuffer.putShort(id);
		OBuffer.putInt(VendorID);
		((Buffer) OBuffer).position(10);

		return (id);
	}

	/**
	 * Replaces the whole message, dropping any header or AVPs built so far.
	 */
	public void addAbort(){

		OBuffer = ByteBuffer.allocate(1);
		OBuffer.put((byte)0xAB);

	}


	// add command AVP
	public short AddCommand( short c){

		OBuffer.putShort((short) 0);	// Reserved
		OBuffer.putShort((short) 8);	// Size
		OBuffer.putShort((short) 1);	// AVP_COMMAND
		OBuffer.putShort(c);

		// Length of the command AVP: 6 header bytes plus the 2-byte command.
		return (8);
	}

	// add an AVP to the message
	// it returns the size of the new AVP

	// add AVP with 2 bytes
	private short AddShortAVP (short AVPType, short value){

		// increase size
		int size = OBuffer.capacity();
		// Each append copies into a new array one AVP longer and writes from the old capacity, so
		// the buffer must already be full up to its capacity. The layout is reserved, size, type,
		// value, and size counts the 6 header bytes: 6 + 2 = 8 here.
		byte [] oldArray = OBuffer.array();
		byte [] tmp = new byte [size+8];
		System.arraycopy(oldArray,0,tmp,0,oldArray.length);
		OBuffer = ByteBuffer.wrap(tmp);
		((Buffer) OBuffer).position(size);

		// Add base AVP
		OBuffer.putShort((short)0);			// Reserved
		OBuffer.putShort((short)8);			// Size
		OBuffer.putShort(AVPType);				// AVP Id

		// Add value
		OBuffer.putShort(value);

		return ((short)8);
	}

	// add AVP with 4 bytes
	private short AddIntAVP (short AVPType, int value){

		// increase the size
		int size = OBuffer.capacity();
		byte [] oldArray = OBuffer.array();
		// 6 header bytes plus a 4-byte value gives 10.
		byte [] tmp = new byte [size+10];
		System.arraycopy(oldArray,0,tmp,0,oldArray.length);
		OBuffer = ByteBuffer.wrap(tmp);
		((Buffer) OBuffer).position(size);

		// Add base AVP
		OBuffer.putShort((short)0);			// Reserved
		OBuffer.putShort((short)10);			// Size
		OBuffer.putShort(AVPType);			// AVP Id

		// Add value
		OBuffer.putInt(value);

		return ((short) 10);
	}

	// add AVP with strings
	private short AddStringAVP (short AVPType, String value){

		// increase the size
		int size = OBuffer.capacity();
		byte [] oldArray = OBuffer.array();
		// Room for the text, a terminating zero and the 6 header bytes; "abc" gives 3 + 1 + 6 =
		// 10.
		byte [] tmp = new byte [value.length()+size+1+6];
		System.arraycopy(oldArray,0,tmp,0,oldArray.length);
		OBuffer = ByteBuffer.wrap(tmp);
		((Buffer) OBuffer).position(size);

		// Add base AVP
		OBuffer.putShort((short)0);						// Reserved
		OBuffer.putShort((short)(value.length()+1+6));		// Size
		OBuffer.putShort(AVPType);							// AVP Id

		// Add value
		byte [] StrB = value.getBytes();
		OBuffer.put(StrB);
		OBuffer.put((byte)0);

		return ((short)(value.length()+1+6));
	}


	// add an AVP with array of bytes
	private short AddDataAVP (short AVPType, byte [] value){

		// increase size
		int size = OBuffer.capacity();
		byte [] oldArray = OBuffer.array();
		// 6 header bytes plus the raw bytes; no terminator is added.
		byte [] tmp = new byte [size+value.length+6];
		System.arraycopy(oldArray,0,tmp,0,oldArray.length);
		OBuffer = ByteBuffer.wrap(tmp);
		((Buffer) OBuffer).position(size);

		// add base AVP
		OBuffer.putShort((short)0);						// Reserved
		OBuffer.putShort((short)(value.length + 6));		// Size
		OBuffer.putShort(AVPType);							// AVP Id

		// add value
		OBuffer.put(value);

		return ((short)(value.length + 6));
	}

	/**
	 * Writes into the two bytes AddHeader skipped at offset 8, and leaves the position at 10.
	 */
	private void SetPacketLength( short l){

		((Buffer) OBuffer).position(8);
		OBuffer.putShort(l);
	}
}

/**
 * Reads an incoming message from a wrapped byte array. Each get method expects the position at the
 * start of an AVP and leaves it just after that AVP on success.
 */
private class DLRFIDInPacket {


	private ByteBuffer IBuffer;


	public DLRFIDInPacket(byte [] InputArray) {
		IBuffer = ByteBuffer.wrap(InputArray);
	}

	/**
	 * Called through java.nio.Buffer so the call links on runtimes where only Buffer declares
	 * position(int), before ByteBuffer gained its own override.
	 */
	private void position(int p) {
		((Buffer) IBuffer).position(p);
	}

	private int position() {
		return IBuffer.position();
	}

	private int capacity() {
		return IBuffer.capacity();
	}

	private boolean CheckHeader(short Id){

		short TxVer, lId;
		int VendorID;

		boolean found = false;
		int pos = IBuffer.position();

		// The header is 10 bytes: version (2), ID (2), vendor ID (4), length (2). After this
		// check, the reads past the first two cannot underflow.
		if ((IBuffer.capacity() - pos) >= 10){

			try{
				TxVer = IBuffer.getShort();
				lId = IBuffer.getShort();
			}
			catch (BufferUnderflowException e) {
				((Buffer) IBuffer).position(pos);
				return found;
			}
			VendorID = IBuffer.getInt();

			// On a mismatch the position is restored so the same bytes can be read again; on a
			// match it is left just past the header.
			if (TxVer != 1 || lId != Id || VendorID != 21336)
				((Buffer) IBuffer).position(pos);
			else {
				// skip the packet length field
				try{
					IBuffer.getShort();

					found = true;
				}
				catch (BufferUnderflowException e) {
					((Buffer) IBuffer).position(pos);
				}
			}
		}
		return found;
	}

	private boolean CheckCommand(short Command){

		short currentSize, currentType, Result;

		boolean found = false;

		// position to current avp type
		int pos = IBuffer.position();
		// Skips the 2 reserved bytes; position throws IllegalArgumentException past the limit.
		try{
			((Buffer) IBuffer).position(pos+2);
		} catch (IllegalArgumentException e) {
			return found;
		}

		try{
			currentSize = IBuffer.getShort();

			currentSize = (short) (currentSize-6);
			// A command AVP has size 8, that is a 2-byte value, and type 1. On a false result the
			// position is not restored.
			if (currentSize==2){
				currentType = IBuffer.getShort();
				if (currentType==1){
					Result = IBuffer.getShort();
					if (Result==Command)
						found = true;
				}
			}
		} catch (BufferUnderflowException e) {
			return found;
		}

		return found;
	}


// extract an AVP from the message
// and return its value
// generate an exception if the AVP has not been found
// or in case of wrong size

	// extract short AVP
	private short getShortAVP (short AVPType) throws DLRFIDException{

		short currentSize, currentType, Result;

		// position to current avp type
		int pos = IBuffer.position();
		try{
			((Buffer) IBuffer).position(pos+2);
		} catch (IllegalArgumentException e) {
			throw new DLRFIDException("@ AVP_ERROR");
		}

		try{
			currentSize = IBuffer.getShort();
		} catch (BufferUnderflowException e) {
			throw new DLRFIDException("@ AVP_ERROR");
		}
		// Size counts the 6 header bytes, so 8 in the message means a 2-byte value.
		currentSize = (short) (currentSize-6);
		// A wrong size or type rewinds to the start of the AVP before getAVPStatus builds the
		// message. A buffer that ends early throws "@ AVP_ERROR" without rewinding.
		if (currentSize!=2){
			((Buffer) IBuffer).position(pos);
			throw new DLRFIDException(getAVPStatus());
		}
		try{
			currentType = IBuffer.getShort();
		} catch (BufferUnderflowException e) {
			throw new DLRFIDException("@ AVP_ERROR");
		}
		if (currentType!=AVPType){
			((Buffer) IBuffer).position(pos);
			throw new DLRFIDException(getAVPStatus());
		}
		try{
			Result = IBuffer.getShort();
		} catch (BufferUnderflowException e) {
			throw new DLRFIDException("@ AVP_ERROR");
		}
		return (Result);
	}

	// extract int AVP
	private int getIntAVP (short AVPType) throws DLRFIDException{

		short currentSize, currentType;
		int Result;

		// position to current avp type
		int pos = IBuffer.position();
		try {
			((Buffer) IBuffer).position(pos+2);
		} catch (IllegalArgumentException e) {
			throw new DLRFIDException("@ AVP_ERROR");
		}
		try{
			currentSize = IBuffer.getShort();
		} catch (BufferUnderflowException e) {
			throw new DLRFIDException("@ AVP_ERROR");
		}
		currentSize = (short) (currentSize-6);
		if (currentSize!=4){
			((Buffer) IBuffer).position(pos);
			throw new DLRFIDException(getAVPStatus());
		}
		try{
			currentType = IBuffer.getShort();
		} catch (BufferUnderflowException e) {
			throw new DLRFIDException("@ AVP_ERROR");
		}
		if (currentType!=AVPType){
			((Buffer) IBuffer).position(pos);
			throw new DLRFIDException(getAVPStatus());
		}

		try{
			Result = IBuffer.getInt();
		} catch (BufferUnderflowException e) {
			((Buffer) IBuffer).position(pos);
			throw new DLRFIDException(getAVPStatus());
		}
		return (Result);
	}

	// extract a Date AVP
	private long getDateAVP (short AVPType) throws DLRFIDException{

		short currentSize, currentType;
		int Result1, Result2, part2;
		long part1;

		// position to current avp type
		int pos = IBuffer.position();
		try{
			((Buffer) IBuffer).position(pos+2);
		} catch (IllegalArgumentException e) {
			throw new DLRFIDException("@ AVP_ERROR");
		}
		try{
			currentSize = IBuffer.getShort();
		} catch (BufferUnderflowException e) {
			throw new DLRFIDException("@ AVP_ERROR");
		}
		currentSize = (short) (currentSize-6);
		if (currentSize!=8){
			((Buffer) IBuffer).position(pos);
			throw new DLRFIDException(getAVPStatus());
		}
		try{
			currentType = IBuffer.getShort();
		} catch (BufferUnderflowException e) {
			throw new DLRFIDException("@ AVP_ERROR");
		}
		if (currentType!=AVPType){
			((Buffer) IBuffer).position(pos);
			throw new DLRFIDException(getAVPStatus());
		}
		try{
			// seconds and microseconds, converted to milliseconds
			Result1 = IBuffer.getInt();
			Result2 = IBuffer.getInt();
			// Widened to long before multiplying so large second counts do not wrap. For example,
			// 5 s and 250000 µs give 5000 + 250 = 5250 ms.
			part1 = (long) Result1*1000;
			part2 = Result2 / 1000;
		} catch (BufferUnderflowException e) {
			((Buffer) IBuffer).position(pos);
			throw new DLRFIDException(getAVPStatus());
		}
		return (part1+part2);
	}

	// extract a long AVP
	private long getLongAVP (short AVPType) throws DLRFIDException{

		short currentSize, currentType;
		long Result;

		// position to current avp type
		int pos = IBuffer.position();
		try{
			((Buffer) IBuffer).position(pos+2);
		} catch (IllegalArgumentException e) {
			throw new DLRFIDException("@ AVP_ERROR");
		}
		try{
			currentSize = IBuffer.getShort();
		} catch (BufferUnderflowException e) {
			throw new DLRFIDException("@ AVP_ERROR");
		}
		currentSize = (short) (currentSize-6);
		if (currentSize!=8){
			((Buffer) IBuffer).position(pos);
			throw new DLRFIDException(getAVPStatus());
		}
		try{
			currentType = IBuffer.getShort();
		} catch (BufferUnderflowException e) {
			throw new DLRFIDException("@ AVP_ERROR");
		}
		if (currentType!=AVPType){
			((Buffer) IBuffer).position(pos);
			throw new DLRFIDException(getAVPStatus());
		}
		try{
			Result = IBuffer.getLong();
		} catch (BufferUnderflowException e) {
			((Buffer) IBuffer).position(pos);
			throw new DLRFIDException(getAVPStatus());
		}
		return (Result);
	}

	// extract float AVP
	private float getFloatAVP (short AVPType) throws DLRFIDException{

		short currentSize, currentType;
		float Result;

		// position to current avp type
		int pos = IBuffer.position();
		try{
			((Buffer) IBuffer).position(pos+2);
		} catch (IllegalArgumentException e) {
			throw new DLRFIDException("@ AVP_ERROR");
		}
		try{
			currentSize = IBuffer.getShort();
		} catch (BufferUnderflowException e) {
			throw new DLRFIDException("@ AVP_ERROR");
		}
		currentSize = (short) (currentSize-6);
		if (currentSize!=4){
			((Buffer) IBuffer).position(pos);
			throw new DLRFIDException(getAVPStatus());
		}
		try{
			currentType = IBuffer.getShort();
		} catch (BufferUnderflowException e) {
			throw new DLRFIDException("@ AVP_ERROR");
		}
		if (currentType!=AVPType){
			((Buffer) IBuffer).position(pos);
			throw new DLRFIDException(getAVPStatus());
		}
		try{
			Result = IBuffer.getFloat();
		} catch (BufferUnderflowException e) {
			((Buffer) IBuffer).position(pos);
			throw new DLRFIDException(getAVPStatus());
		}
		return (Result);
	}

	// extract string AVP
	private String getStringAVP (short AVPType, int AVPSize) throws DLRFIDException{

		short currentSize, currentType;
		String Result;
		byte [] tmp;

		// position to current avp type
		int pos = IBuffer.position();
		try{
			((Buffer) IBuffer).position(pos+2);
		} catch (IllegalArgumentException e) {
			throw new DLRFIDException("@ AVP_ERROR");
		}
		try{
			currentSize = IBuffer.getShort();
		currentSize = (short) (currentSize-6);
		}catch (BufferUnderflowException e){
			throw new DLRFIDException("@ AVP_ERROR");
		}
		try{
			currentType = IBuffer.getShort();
		} catch (BufferUnderflowException e) {
			throw new DLRFIDException("@ AVP_ERROR");
		}
		if (currentType!=AVPType){
			((Buffer) IBuffer).position(pos);
			throw new DLRFIDException(getAVPStatus());
		}
		// AVPSize bounds the value length including its terminating zero. The zero is consumed
		// separately and may be missing at the very end of the buffer.
		if (currentSize>AVPSize){
			((Buffer) IBuffer).position(pos);
			throw new DLRFIDException(getAVPStatus());
		}
		try{
			// A size field of 10 gives currentSize 4: three text bytes, then the zero.
			tmp=new byte [currentSize-1];
			IBuffer.get(tmp, 0, currentSize-1);
		} catch (BufferUnderflowException e) {
			((Buffer) IBuffer).position(pos);
			throw new DLRFIDException(getAVPStatus());
		}
		Result = new String(tmp);
		// skip the terminating zero
		try{
			IBuffer.get(tmp,0,1);
		} catch (BufferUnderflowException e) {

		}
		return (Result);
	}

	// extract an array of bytes
	private byte [] getDataAVP (short AVPType, int AVPSize) throws DLRFIDException{

		short currentSize, currentType;
		byte [] Result;

		// position to current avp type
		int pos = IBuffer.position();
		try{
			((Buffer) IBuffer).position(pos+2);
		} catch (IllegalArgumentException e) {
			throw new DLRFIDException("@ AVP_ERROR");
		}
		try{
			currentSize = IBuffer.getShort();
			currentSize = (short) (currentSize - 6);
		} catch (BufferUnderflowException e) {
			throw new DLRFIDException("@ AVP_ERROR");
		}
		try{
			currentType = IBuffer.getShort();
		} catch (BufferUnderflowException e) {
			throw new DLRFIDException("@ AVP_ERROR");
		}
		if (currentType!=AVPType){
			((Buffer) IBuffer).position(pos);
			throw new DLRFIDException(getAVPStatus());
		}
		// the size of a tag ID is not checked
		if (AVPType != 17) {
			if (currentSize>AVPSize){
				((Buffer) IBuffer).position(pos);
				throw new DLRFIDException(getAVPStatus());
			}
		}
		try{
			Result = new byte[currentSize];
			IBuffer.get(Result,0, currentSize);
		} catch (BufferUnderflowException e) {
			((Buffer) IBuffer).position(pos);
			throw new DLRFIDException(getAVPStatus());
		}
		return (Result);
	}

	//extract an array of bytes in compact framing mode
	protected byte [] getDataAVPCompact (short AVPType) throws DLRFIDException{

		short currentSize, currentType;
		byte [] Result;

		// position to current avp type
		int pos = IBuffer.position();
		try{
			((Buffer) IBuffer).position(pos+2);
		} catch (IllegalArgumentException e) {
			throw new DLRFIDException("@ AVP_ERROR");
		}
		try{
			currentSize = IBuffer.getShort();
			currentSize = (short) (currentSize - 6);
		} catch (BufferUnderflowException e) {
			throw new DLRFIDException("@ AVP_ERROR");
		}
		try{
			currentType = IBuffer.getShort();
		} catch (BufferUnderflowException e) {
			throw new DLRFIDException("@ AVP_ERROR");
		}
		if (currentType!=AVPType){
			((Buffer) IBuffer).position(pos);
			throw new DLRFIDException(getAVPStatus());
		}
		// No upper bound on the size is checked here.
		try{
			Result = new byte[currentSize];
			IBuffer.get(Result,0, currentSize);
		} catch (BufferUnderflowException e) {
			((Buffer) IBuffer).position(pos);
			throw new DLRFIDException(getAVPStatus());
		}
		return (Result);
	}


	// extract from the input buffer a list of tags
	private ArrayList<DLRFIDTag> getTagsAVP(DLRFIDLogicalSource LSource) throws DLRFIDException{

		int pos = 0;
		int status = 0;
		String err = "@ Communication Error";
		DLRFIDTag Tag;
		String Source;
		String Antenna = "";
		short length=12;
		ArrayList<DLRFIDTag> Tags = new ArrayList<DLRFIDTag>();

		// States run in this order: 0 source name (AVP 251), 1 antenna (34), 2 time stamp (16), 3
		// tag length (15), 4 one or more tag IDs (17), 5 status. When a tag ID read fails, it
		// rewinds and starts the next source block at state 0.
		while (IBuffer.position()<IBuffer.capacity()){
			switch (status){
			case 0:
				try{
					pos = IBuffer.position();
					Source = getStringAVP((short) 251, 256);
					if (Source.equals(LSource.GetName()))
						status = 1;
					else
						throw new DLRFIDException("@ Communication Error");
				} catch (DLRFIDException e) {
						((Buffer) IBuffer).position(pos);
						// A missing or different source name rewinds and moves to the status AVP,
						// which then ends the scan.
						status = 5;
				}
				break;
			case 1:
				try{
					Antenna = getStringAVP((short) 34, 5);
					status = 2;
				} catch (DLRFIDException e) {
					// Failures in states 1 to 3 throw at once without rewinding, unlike states 0
					// and 4.
					throw new DLRFIDException ("@ Communication Error");
				}
				break;
			case 2:
				try{
					// The time stamp is read only to step past it; its value is not kept.
					new Date(getDateAVP((short) 16));
					status = 3;
				}catch (DLRFIDException e){
					throw new DLRFIDException("@ Communication Error");
				}
				break;
			case 3:
				try{
					length = getShortAVP((short) 15);
					status =4;
				}catch (DLRFIDException e){
					throw new DLRFIDException ("@ Communication Error");
				}
				break;
			case 4:
				try{
					pos = IBuffer.position();
					byte [] ID = getDataAVP((short) 17, length);
					// The tag gets the byte count actually read, not the value of the length AVP.
					Tag = new DLRFIDTag(ID, (short)ID.length, LSource, Antenna);
					Tags.add(Tag);
				} catch (DLRFIDException e) {
					((Buffer) IBuffer).position(pos);
					status = 0;
				}
				break;
			case 5:
				err=getAVPStatus();
				((Buffer) IBuffer).position(IBuffer.capacity());
			}
		}
		// A list is returned only after state 5 has read the status "Status_OK". If the buffer
		// runs out in any other state, err keeps its initial value and the method throws.
		if (!err.equals("Status_OK"))
			throw new DLRFIDException (err);

		return (Tags);

	}

}

}
