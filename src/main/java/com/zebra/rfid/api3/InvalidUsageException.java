package com.zebra.rfid.api3;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Invalid usage exception describes a situation when application 
 * passes invalid parameter to the SDK function
 */
public class InvalidUsageException extends Exception {
	private String info;
	private String timeStamp;
	private String vendorMessage = "";
	
	/**
	 * strError is formatted before being joined. info is sMessage, a space, then the formatted
	 * error.
	 */
	public InvalidUsageException(String sMessage, String strError) {
		strError = com.zebra.rfid.api3.ErrorStringFormatter.format(strError);
		this.timeStamp = formatTimeStamp();
		this.info = sMessage + " " + strError ; 
		
	}

	/**
	 * info is set only when the last-error lookup succeeds. Otherwise info stays null and
	 * vendorMessage stays empty.
	 */
	protected InvalidUsageException(int readerHandle, String sMessage, RFIDResults retVal){
		this.timeStamp = formatTimeStamp();
		ErrorInfo error = new ErrorInfo();
		error.systemTime = new SYSTEMTIME();
		if(RFIDResults.RFID_API_SUCCESS == ReaderApi.getLastErrorInfo(readerHandle, error)){
			this.info = sMessage + " " + error.errorDescription ;
			this.vendorMessage = error.vendorMessage;	
		}
	}

	/**
	 * Local time, hour first, then the date. No message is passed to Exception, so getMessage
	 * returns null; callers should read getInfo.
	 */
	private String formatTimeStamp() {
		String sTimeStamp = null;
		SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss yyyy/MM/dd");
        Date date = new Date();
        sTimeStamp =  dateFormat.format(date);
		return sTimeStamp;
	}
	
	
	/**
	 * Information regarding the exception
	 * @return information regarding the exception
	 */
	public String getInfo() {
		return info;
	}
	
	/**
	 * Time stamp when exception was thrown
	 * @return time stamp when exception was thrown
	 */
	public String getTimeStamp() {
		return timeStamp;
	}
	
	/**
	 * Vendor message describes what went wrong 
	 * @return vendor message describes what went wrong
	 */
	public String getVendorMessage() {
		return vendorMessage;
	}
}
