/*
 * Checked exception carrying a result code, a description and a vendor message. The constructor
 * asks ReaderApi for the reader's last error, and the getters only return what the constructor
 * stored.
 */
package com.zebra.rfid.api3;

/**
 * Operation failure exception describes a situation when the reader or the SDK could not carry
 * out a request that was itself valid.
 */
public class OperationFailureException extends Exception {
	private RFIDResults results;
	private String statusDescription;
	/**
	 * Stays empty unless the last-error lookup succeeds; it then takes the reported vendor
	 * message, which can be null if the lookup left that field unset.
	 */
	private String vendorMessage = "";

	/**
	 * The description is sMessage and the result; the last-error lookup replaces the result with
	 * its description when it succeeds.
	 */
	protected OperationFailureException(int readerHandle, String sMessage, RFIDResults retVal) {
		this.results = retVal;
		// Fallback description kept when the lookup fails. For example, Connect with
		// RFID_COMM_NO_CONNECTION gives "Connect " followed by that result's text form.
		this.statusDescription = sMessage + " " + retVal;
		ErrorInfo error = new ErrorInfo();
		// The lookup reads into a fresh ErrorInfo, so nothing from an earlier error leaks in.
		if (RFIDResults.RFID_API_SUCCESS == ReaderApi.getLastErrorInfo(readerHandle, error)) {
			this.statusDescription = sMessage + " " + error.errorDescription;
			this.vendorMessage = error.vendorMessage;
		}
	}

	/**
	 * @return the result code of the failed operation
	 */
	public RFIDResults getResults() {
		return results;
	}

	/**
	 * @return what failed and why
	 */
	public String getStatusDescription() {
		return statusDescription;
	}

	/**
	 * @return vendor message describing what went wrong
	 */
	public String getVendorMessage() {
		return vendorMessage;
	}
}
