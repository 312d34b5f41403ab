/*
 * Holds the values filled in for one reader, plus the handle used to refresh them.
 * updateReaderCaps passes readerHandle and this object to ReaderApi.updateReaderCapabilities and
 * turns any failure into an exception through ResultChecker. The fields are package-private and
 * only a few have getters, so package code writes them directly.
 */
package com.zebra.rfid.api3;

import java.util.ArrayList;
import java.util.List;

/**
 * What the reader reports about itself: identity, ports, power levels, regions and RF modes.
 */
public class ReaderCapabilities {
    int readerHandle;
    /**
     * Starts at 1 rather than 0, so getNumAntennas reports one antenna until the value is
     * overwritten.
     */
    int numAntennas = 1;
    int numGPIPorts;
    int numGPOPorts;
    String serialNumber;
    String modelName;
    String manufacturerName;
    String manufacturingDate;
    String scannerName;
    String asciiVersion;
    String airProtocolVersion;
    String bdAddress;
    int selectFilterCount;
    int maxAccessSequence;
    int roundRobinSupport;
    int[] transmitPowerLevels;
    boolean isTagFilteringSupported;
    boolean isTemperatureReportingSupported;
    boolean isBatteryReportingSupported;
    boolean isTagEventReportingSupported;
    /**
     * Final and created with the object, so neither holder is ever null; their lists start empty
     * and can only change in place.
     */
    public final RFModes RFModes = new RFModes();
    public final SupportedRegions SupportedRegions = new SupportedRegions();

    public String getModelName() {
        return modelName;
    }

    public int getNumAntennas() {
        return numAntennas;
    }

    /**
     * Returns the stored array itself, not a copy, so a caller's changes to it show up here; it is
     * null until set.
     */
    public int[] getTransmitPowerLevels() {
        return transmitPowerLevels;
    }

    /**
     * Reads the capabilities and RF modes again from the reader.
     */
    public void updateReaderCaps() throws InvalidUsageException, OperationFailureException {
        RFIDResults result = ReaderApi.updateReaderCapabilities(readerHandle, this);
        // Any non-success result reaches checkResult with throwOnFailure true, so this method
        // always throws on failure: InvalidUsageException for parameter errors and
        // OperationFailureException otherwise.
        if (result != RFIDResults.RFID_API_SUCCESS)
            ResultChecker.checkResult(readerHandle, "UpdateReaderCapabilities", result, true);
    }

    /**
     * The RF mode tables of the reader.
     */
    public static class RFModes {
        List<RFModeTable> modeTables = new ArrayList<RFModeTable>();
    }

    /**
     * The regions the reader supports.
     */
    public static class SupportedRegions {
        ArrayList<RegionInfo> regionInfoList = new ArrayList<RegionInfo>();

        public ArrayList<RegionInfo> getRegionInfoList() {
            return regionInfoList;
        }
    }
}
