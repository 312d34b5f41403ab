package com.zebra.rfid.api3;

/**
 * readerHandle is package-private and is set by code outside this class. It is 0 until assigned.
 */
public class Inventory {
	int readerHandle;

	Inventory() {
	}
	
	/**
	 * Start the inventory operation using inventory parameters specified by reader config. 
	 * @throws InvalidUsageException when method is invoked with invalid parameters
	 * @throws OperationFailureException when method execution fails
	 */
	public void perform() throws InvalidUsageException, OperationFailureException {
		// Null access, antenna and trigger arguments mean the reader's own configuration is used.
		// Success returns silently.
		RFIDResults retVal = ReaderApi.performInventory(readerHandle, null, null, null);
		if (RFIDResults.RFID_API_SUCCESS != retVal)
			ResultChecker.checkResult(readerHandle, "PerformInventory", retVal, true);
	}
	
	/**
	 *  Start inventory using provided inventory parameters. 
	 * @param accessRequest Access request parameter to apply during the inventory process
	 * @param triggerInfo Trigger configuration to use
	 * @param antennaInfo Antenna configuration for inventory operation
	 * @throws InvalidUsageException when method is invoked with invalid parameters
	 * @throws OperationFailureException when method execution fails
	 */
	public void perform(AccessRequest accessRequest, TriggerInfo  triggerInfo, AntennaInfo antennaInfo) throws InvalidUsageException, OperationFailureException {
		// ReaderApi takes antennaInfo before triggerInfo, which is the reverse of this method's
		// parameter order.
		RFIDResults retVal = ReaderApi.performInventory(readerHandle, accessRequest, antennaInfo, triggerInfo);
		if (RFIDResults.RFID_API_SUCCESS != retVal)
			ResultChecker.checkResult(readerHandle, "PerformInventory", retVal, true);
	}
	
	/**
	 * Stop asynchronous inventory operation. 
	 * @throws InvalidUsageException when method is invoked with invalid parameters
	 * @throws OperationFailureException when method execution fails
	 */
	public void stop() throws InvalidUsageException, OperationFailureException {
		RFIDResults retVal = ReaderApi.stopInventory(readerHandle);
		// "No inventory in progress" is treated as success, so calling stop when nothing is
		// running does not throw.
		if (RFIDResults.RFID_API_SUCCESS != retVal)
			if(RFIDResults.RFID_NO_INVENTORY_IN_PROGRESS != retVal)
				ResultChecker.checkResult(readerHandle, "StopInventory", retVal, true);
	}
}
