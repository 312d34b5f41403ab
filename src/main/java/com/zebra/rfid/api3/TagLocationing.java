/*
 * Thin wrapper over ReaderApi, keyed by a reader handle that package code sets, since the
 * constructor is package-private. Perform starts locating and Stop ends it.
 */
package com.zebra.rfid.api3;

/**
 * Locates one tag: the reader reports how close it is through the read events
 * (TagData.LocationInfo).
 */
public class TagLocationing {
    int handle;

    TagLocationing() {
    }

    /**
     * Starts locating the tag whose EPC matches tagPattern (hex) under tagMask (hex, may be null).
     */
    public void Perform(String tagPattern, String tagMask, AntennaInfo antennaInfo) throws InvalidUsageException, OperationFailureException {
        RFIDResults result = ReaderApi.performTagLocationing(handle, tagPattern, tagMask, antennaInfo);
        // Only a non-success result goes to ResultChecker.checkResult, together with the operation
        // name, so success costs no extra call; Stop works the same way.
        if (result != RFIDResults.RFID_API_SUCCESS)
            ResultChecker.checkResult(handle, "PerformTagLocationing", result, true);
    }

    public void Stop() throws InvalidUsageException, OperationFailureException {
        RFIDResults result = ReaderApi.stopTagLocationing(handle);
        if (result != RFIDResults.RFID_API_SUCCESS)
            ResultChecker.checkResult(handle, "StopTagLocationing", result, true);
    }
}
