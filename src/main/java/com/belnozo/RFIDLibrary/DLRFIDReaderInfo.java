/*
 * Stores a reader's model and serial number, fixed at construction since there are no setters, and
 * read back through the two getters.
 */
package com.belnozo.RFIDLibrary;

public class DLRFIDReaderInfo 
{	
	
	private String Model;
	private String SerialNumber;
	protected DLRFIDReaderInfo (String model, String serial)
	{
		this.Model = model;
		this.SerialNumber = serial;
	}
	
	public String GetModel()
	{
		return this.Model;	
	}
	
	public String GetSerialNumber()
	{
		return this.SerialNumber;	
	}	

}
