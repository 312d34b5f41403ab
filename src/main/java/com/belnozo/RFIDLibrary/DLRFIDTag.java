/*
 * Holds one tag read as reported by a reader: the identifier bytes, their length, the logical
 * source, the read point, the protocol, and optionally the RSSI, TID, XPC, PC and timestamp. Each
 * constructor repeats the same checks and copying, and differs only in which optional fields it
 * fills. Fields left out keep their defaults: RSSI 0, read point "Not Available", protocol
 * multiprotocol in the public constructors, and null for the timestamp and arrays. After
 * construction the object has no setters, so its values can change only through the arrays that
 * the getters hand out.
 */
package com.belnozo.RFIDLibrary;

import java.util.Date;

/**
 * <p>Allows to retrieve the tag parameters (EPC, PC, XPC, read point, length, type, timestamp, TID, RSSI).</p>
 * <p>To the library user it is possible to get some information from the tag. They can be its ID(EPC code) its length, its antenna and the type of protocol, the date of the read and optionally the antenna that saw the tag, the RSSI and the TID; if present there is the XPC and in particular case the PC.</p>
 */
public final class DLRFIDTag 
{
	/**
	 * Holds only the first TagLength bytes of the identifier passed in; the rest of the source
	 * array is dropped.
	 */
	private byte[] TagID;
	private byte[] TID;
	private short TagLength;
	/**
	 * Stays 0 when the constructor used takes no RSSI, so 0 can mean either "not reported" or a
	 * real reading of 0.
	 */
	private short m_rssi = 0;
	/**
	 * Only GetReadPoint treats an empty string as missing; this default passes its check.
	 */
	private String TReadPoint="Not Available";
	private DLRFIDLogicalSource LogicalSource;
	private DLRFIDProtocol proto;
	private Date TimeStamp=null;
	/**
	 * Stored by reference from the constructor argument, unlike TID, which is copied.
	 */
	private byte[] XPC;
	private byte[] PC;
	
	/**
	 * Rejects identifier arrays longer than 2048 bytes, then copies `length` bytes into a new
	 * array. For example, a 12-byte Id with length 8 keeps bytes 0 to 7. A length larger than
	 * Id.length makes arraycopy throw IndexOutOfBoundsException, and a negative length makes the
	 * allocation throw NegativeArraySizeException.
	 */
	protected DLRFIDTag(byte[]  Id, DLRFIDProtocol type, short  length, DLRFIDLogicalSource Source,String ReadPoint) throws DLRFIDException 
	{
		if (Id.length>2048)
			throw new DLRFIDException("@ Invalid Tag");
		LogicalSource = Source;
		TagLength=length;
		TReadPoint=ReadPoint;
		TagID= new byte[TagLength];
		TID = null;
		System.arraycopy(Id,0, TagID,0,TagLength);	
		proto=type;
	}

	protected DLRFIDTag(byte[]  Id, DLRFIDProtocol type, short  length, DLRFIDLogicalSource Source,String ReadPoint,Date timestamp) throws DLRFIDException 
	{
		if (Id.length>2048)
			throw new DLRFIDException("@ Invalid Tag");
		LogicalSource = Source;
		TagLength=length;
		TReadPoint=ReadPoint;
		TagID= new byte[TagLength];
		System.arraycopy(Id,0, TagID,0,TagLength);	
		TID = null;
		proto=type;
		TimeStamp = timestamp;
	}

	protected DLRFIDTag(byte[]  Id, DLRFIDProtocol type, short  length, DLRFIDLogicalSource Source,String ReadPoint, short rssi) throws DLRFIDException 
	{
		if (Id.length>2048)
			throw new DLRFIDException("@ Invalid Tag");
		LogicalSource = Source;
		TagLength=length;
		TReadPoint=ReadPoint;
		TagID= new byte[TagLength];
		System.arraycopy(Id,0, TagID,0,TagLength);	
		TID = null;
		proto=type;
		m_rssi=rssi;
	}
	
	/**
	 * The TID is copied into a new array of its own length, so later changes to the caller's array
	 * do not reach the tag; a null TID is kept as null.
	 */
	protected DLRFIDTag(byte[]  Id, DLRFIDProtocol type, short  length, DLRFIDLogicalSource Source,String ReadPoint,short rssi,byte[] tTID) throws DLRFIDException 
	{
		if (Id.length>2048)
			throw new DLRFIDException("@ Invalid Tag");
		LogicalSource = Source;
		TagLength=length;
		TReadPoint=ReadPoint;
		TagID= new byte[TagLength];
		System.arraycopy(Id,0, TagID,0,TagLength);	
		if(tTID != null)
		{
			TID = new byte[tTID.length];
			System.arraycopy(tTID,0, TID, 0, tTID.length);
		}
		else
			TID = null;
		proto=type;
		m_rssi=rssi;
	}
	
	protected DLRFIDTag(byte[]  Id, DLRFIDProtocol type, short  length, DLRFIDLogicalSource Source,String ReadPoint,short rssi,byte[] tTID,Date time) throws DLRFIDException 
	{
		if (Id.length>2048)
			throw new DLRFIDException("@ Invalid Tag");
		LogicalSource = Source;
		TagLength=length;
		TReadPoint=ReadPoint;
		TagID= new byte[TagLength];
		System.arraycopy(Id,0, TagID,0,TagLength);	
		if(tTID != null)
		{
			TID = new byte[tTID.length];
			System.arraycopy(tTID,0, TID, 0, tTID.length);
		}
		else
			TID = null;
		proto=type;
		m_rssi=rssi;	
		TimeStamp=time;
	}
	
	/**
	 * XPC is kept as the same array the caller passed, so changes the caller makes to it
	 * afterwards show through GetXPC.
	 */
	protected DLRFIDTag(byte[]  Id, DLRFIDProtocol type, short  length, DLRFIDLogicalSource Source,String ReadPoint,short rssi,byte[] tTID,byte[] tXPC,Date time) throws DLRFIDException 
	{
		if (Id.length>2048)
			throw new DLRFIDException("@ Invalid Tag");
		LogicalSource = Source;
		TagLength=length;
		TReadPoint=ReadPoint;
		TagID= new byte[TagLength];
		System.arraycopy(Id,0, TagID,0,TagLength);	
		if(tTID != null)
		{
			TID = new byte[tTID.length];
			System.arraycopy(tTID,0, TID, 0, tTID.length);
		}
		else
			TID = null;
		proto=type;
		m_rssi=rssi;	
		TimeStamp=time;
		XPC=tXPC;
	}
	
	protected DLRFIDTag(byte[]  Id, DLRFIDProtocol type, short  length, DLRFIDLogicalSource Source,String ReadPoint,short rssi,byte[] tTID,byte[] tXPC,byte[] tPC,Date time) throws DLRFIDException 
	{
		if (Id.length>2048)
			throw new DLRFIDException("@ Invalid Tag");
		LogicalSource = Source;
		TagLength=length;
		TReadPoint=ReadPoint;
		TagID= new byte[TagLength];
		System.arraycopy(Id,0, TagID,0,TagLength);	
		if(tTID != null)
		{
			TID = new byte[tTID.length];
			System.arraycopy(tTID,0, TID, 0, tTID.length);
		}
		else
			TID = null;
		
		proto=type;
		m_rssi=rssi;	
		TimeStamp=time;
		XPC=tXPC;
		PC=tPC;
	}

	/**
	 * Leaves the read point at "Not Available" and sets the protocol to multiprotocol, because
	 * this constructor takes neither value.
	 */
	public DLRFIDTag(byte[]  Id, short  length, DLRFIDLogicalSource Source) throws DLRFIDException 
	{
		if (Id.length>2048)
			throw new DLRFIDException("@ Invalid Tag");
		LogicalSource = Source;
		TagLength=length;
		TagID= new byte[TagLength];
		TID = null;
		System.arraycopy(Id,0, TagID,0,TagLength);	
		proto=DLRFIDProtocol.DLRFID_MULTYPROTOCOL;
	}
	
	public DLRFIDTag(byte[]  Id, short  length, DLRFIDLogicalSource Source,String ReadPoint) throws DLRFIDException 
	{
		if (Id.length>2048)
			throw new DLRFIDException("@ Invalid Tag");
		LogicalSource = Source;
		TagLength=length;
		TReadPoint=ReadPoint;
		TagID= new byte[TagLength];
		TID = null;
		System.arraycopy(Id,0, TagID,0,TagLength);	
		proto=DLRFIDProtocol.DLRFID_MULTYPROTOCOL;
	}

	/**
	 * Returns the internal array itself, so a caller who writes into it changes this tag's stored
	 * identifier.
	 */
	public byte[] GetId()
	{	return TagID;	}
	
	/**
	 * Null unless a constructor taking a TID was used with a non-null value.
	 */
	public byte[] GetTID(){
		return TID;
	}
	
	public short GetLength()
	{	return TagLength;	}	

	public short GetRSSI()
	{	return m_rssi;	}

	public DLRFIDLogicalSource GetSource()
	{	return LogicalSource;	}

	public DLRFIDProtocol GetType()
	{	return proto;	}
	
	public java.util.Date GetTimeStamp()
	{	return TimeStamp;	}
	
	/**
	 * Returns the same field as GetReadPoint but skips the empty-string check, so it can return ""
	 * or null.
	 */
	public String GetAntenna()
	{
		return TReadPoint;
	}
	
	public byte[] GetXPC()
	{
		return XPC;
	}
	
	public byte[] GetPC()
	{
		return PC;
	}
	
	/**
	 * Throws only when the read point is exactly "". If a constructor was given a null read point,
	 * the equals call throws NullPointerException instead.
	 */
	public String GetReadPoint() throws DLRFIDException
	{
		if(TReadPoint.equals(""))
			throw new DLRFIDException("@ ReadPoint not available");
		return TReadPoint;
	}

	/**
	 * <p>Enumerates the memory banks where the tag data are stored.</p>
	 */
	public enum MemBanks {
		/**
		 * The leading zeros make these octal literals, but every value is below 8, so the bank
		 * numbers are simply 0 to 3.
		 */
		RESERVED(00),
		EPC(01),
		TID(02),
		USER(03);

		private int code;

		MemBanks(int c){
			this.code = c;
		}

		public int getBankNum(){
			return code;
		}
	}
};
