/*
 * Holds the UID, sensor data and UTC bytes of one EM4325 tag as plain arrays that are read and
 * replaced through getters and setters.
 */
package com.belnozo.RFIDLibrary;

/**
 * <p>Data structure related to the EM4325 tag.</p>
 */
public class EM4325TagData 
{
	private byte[] UID;
	private byte[] SensorData;
	private byte[] UTC;
	
	/**
	 * Leaves all three arrays null until the setters fill them.
	 */
	public EM4325TagData()
	{	
	}
	
	/**
	 * Sensor data and UTC are always allocated as 4 bytes; only the UID size comes from the
	 * argument.
	 */
	public EM4325TagData(int UIDlength){
		UID = new byte[UIDlength];
		SensorData = new byte[4];
		UTC = new byte[4];
	}
	
	public byte[] GetUID()
	{
		return UID;
	}
	
	/**
	 * Stores the caller's array itself, with no length check against the constructor's size.
	 */
	public void SetUID(byte[] data)
	{
		UID = data;
	}
	
	public byte[] GetSensorData()
	{
		return SensorData;
	}
	
	public void SetSensordata(byte[] data)
	{
		SensorData = data;
	}
	
	public byte[] GetUTC()
	{
		return UTC;
	}
	
	public void SetUTC(byte[] data)
	{
		UTC = data;
	}
}
