package com.zebra.rfid.api3;

public class API3Utils {

	
	/**
	 * this static method is used to check device is RFID device.
	 * @return
	 * true : if the "rfid" system service is present - which means the device is RFID device
	 * false : if the "rfid" system service is absent - which means the device is not a RFID device.
	 */
	public static Boolean isDeviceRFID() throws InvalidUsageException {
		// Only the presence of the "rfid" system service is checked; the returned object itself is
		// not used.
		Object  obj = Readers.m_scontext.getSystemService("rfid");
		if (obj == null)
		       return false;
		return true;
	}
}
