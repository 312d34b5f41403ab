package com.belnozo.RFIDLibrary;

import java.util.Date;

/**
* This class is used as return type.
* It contains all the information available relating this particular tag, from its 
* Tag Source to the epc of the tag itself.
*/
public class DLRFIDNotify 
{
	/**
	 * tagID is copied in every constructor, but getTagID returns that internal array, so caller
	 * changes show up here. TID, XPC and PC are kept by reference.
	 */
	private byte[] tagID;
	private short TagLength;
	private String Source;
	private DLRFIDTagEventType Status;
	/**
	 * Fields a constructor does not set keep these defaults: Antenna "Not Available", Rssi 0, and
	 * null for Type, TimeStamp, TID, XPC and PC.
	 */
	private String Antenna = "Not Available";
	private DLRFIDProtocol Type;
	private Date TimeStamp;
	private short Rssi = 0;
	private byte[] TID;
	private byte[] XPC;
	private byte[] PC;
	
	
	/**
	 * A null id throws NullPointerException in every constructor. TagLength is stored as given and
	 * is never checked against id.length.
	 */
	protected DLRFIDNotify (byte[] id, String LS, short len, DLRFIDProtocol type, DLRFIDTagEventType St)
	{
		this.tagID = new byte[id.length];
		System.arraycopy(id, 0, this.tagID, 0, id.length);
		this.Source = LS;
		this.TagLength = len;
		this.Status = St;
		this.Type = type;		
	}
	
	protected DLRFIDNotify (byte[] id, String LS, short len, DLRFIDProtocol type, DLRFIDTagEventType St, Date ts)
	{
		this.tagID = new byte[id.length];
		System.arraycopy(id, 0, this.tagID, 0, id.length);
		this.Source = LS;
		this.TagLength = len;
		this.Status = St;
		this.Type = type;		
		this.TimeStamp = ts;
	}	
	
	protected DLRFIDNotify (byte[] id, String LS, short len, DLRFIDProtocol type, DLRFIDTagEventType St, Date ts, short rssi, String antenna)
	{
		this.tagID = new byte[id.length];
		System.arraycopy(id, 0, this.tagID, 0, id.length);
		this.Source = LS;
		this.TagLength = len;
		this.Status = St;
		this.Type = type;		
		this.TimeStamp = ts;
		this.Antenna = antenna;
		this.Rssi = rssi;
	}

	protected DLRFIDNotify (byte[] id, String LS, short len, DLRFIDProtocol type, DLRFIDTagEventType St, Date ts, short rssi,byte[] tTID, String antenna)
	{
		this.tagID = new byte[id.length];
		System.arraycopy(id, 0, this.tagID, 0, id.length);
		this.Source = LS;
		this.TagLength = len;
		this.Status = St;
		this.Type = type;		
		this.TimeStamp = ts;
		this.Antenna = antenna;
		this.Rssi = rssi;
		this.TID = tTID;
	}
	
	protected DLRFIDNotify (byte[] id, String LS, short len, DLRFIDProtocol type, DLRFIDTagEventType St, Date ts, short rssi,byte[] tTID,byte[] tXPC, String antenna)
	{
		this.tagID = new byte[id.length];
		System.arraycopy(id, 0, this.tagID, 0, id.length);
		this.Source = LS;
		this.TagLength = len;
		this.Status = St;
		this.Type = type;		
		this.TimeStamp = ts;
		this.Antenna = antenna;
		this.Rssi = rssi;
		this.TID = tTID;
		this.XPC = tXPC;
	}
	protected DLRFIDNotify (byte[] id, String LS, short len, DLRFIDProtocol type, DLRFIDTagEventType St, Date ts, short rssi,byte[] tTID,byte[] tXPC, byte[] tPC, String antenna)
	{
		this.tagID = new byte[id.length];
		System.arraycopy(id, 0, this.tagID, 0, id.length);
		this.Source = LS;
		this.TagLength = len;
		this.Status = St;
		this.Type = type;		
		this.TimeStamp = ts;
		this.Antenna = antenna;
		this.Rssi = rssi;
		this.TID = tTID;
		this.XPC = tXPC;
		this.PC = tPC;
	}
	
	/**
	 * This is the only constructor that leaves Type unset, so getTagType returns null for
	 * notifications built here.
	 */
	protected DLRFIDNotify (byte[] id, String LS, short len, DLRFIDTagEventType St)
	{
		this.tagID = new byte[id.length];
		System.arraycopy(id, 0, this.tagID, 0, id.length);
		this.Source = LS;
		this.TagLength = len;
		this.Status = St;
	}
	
/**
 * This method returns the Tag ID.
 * 
 * @return byte array containing the Tag ID.
 */		
	public byte[] getTagID ()
	{
		return tagID;		
	}

/**
 * This method returns the Tag Source that notified the SDK about the Tag 
 * 
 * @return String containing the Tag Source from which this Tag was read
 */		
	public String getTagSource()
	{
		return Source;		
	}

/**
 * This method returns the length of the Tag ID.
 * 
 * @return short containing the length of the tag ID.
 */	
   
	public short getTagLength()
	{
		return TagLength;
	}

/**
 * This method returns the Tag Type.
 * @return the Tag Type.
 */
	public DLRFIDProtocol getTagType()
	{
		return Type;
	}

/**
 * This method returns the Tag Status
 * @return the Tag Status.
 */
	@Deprecated
	public DLRFIDTagEventType getStatus()
	{
		return Status;
	}
	
/**
 * This method returns the antenna ID responsible of the Tag Recognition.
 * @return String containing the antenna ID.
 */
	@Deprecated
	public String getAntenna()
	{
		// Same field as getReadPoint.
		return Antenna;
	}

/**
 * This method returns the antenna ID responsible of the Tag Recognition.
 * @return String containing the antenna ID.
 */
	public String getReadPoint()
	{
		return Antenna;
	}

/**
 * This method returns the TimeStamp of the notification
 * @return Date of the notification.
 */
	public Date getDate()
	{
		return TimeStamp;
	}
/**
 * This method returns the RSSI signal strength of the tag
 * @return short containing the relative strength
 */
	public short getRSSI()
	{
		return Rssi;
	}

	
	public byte[] getTID()
	{		
		return this.TID;	
	}
	
	public byte[] getXPC()
	{		
		return this.XPC;	
	}
	
	public byte[] GetPC()
	{		
		return this.PC;	
	}


}
