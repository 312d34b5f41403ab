package com.zebra.rfid.api3;

import java.util.ArrayList;
import java.util.List;

/**
 * What the reader reports about itself: identity, ports, power levels, regions and RF modes.
 */
public class ReaderCapabilities {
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
    public final RFModes RFModes = new RFModes();
    public final SupportedRegions SupportedRegions = new SupportedRegions();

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
    }
}
