/*
 * Value object filled in by package code. The fields have package access and the class offers only
 * getters, so callers outside the package can read a report but not change it.
 */
package com.zebra.rfid.api3;

/**
 * One tag report: the tag's ID and what the reader saw of it, or the result of an access
 * operation on it.
 */
public class TagData {
    /**
     * Reference fields stay null until package code assigns them, so getters such as getTagID,
     * getOpCode or getLocationInfo may return null.
     */
    String tagID;
    int pc;
    short antennaID;
    short peakRSSI;
    short phase;
    short channelIndex;
    short tagSeenCount;
    String gen2v2Response;
    GEN2V2_OPERATION_STATUS gen2v2OperationStatus;
    ACCESS_OPERATION_CODE opCode;
    ACCESS_OPERATION_STATUS opStatus;
    MEMORY_BANK memoryBank;
    String memoryBankData;
    int memoryBankDataOffset;
    int wordsOperationSucceeded;
    String blockPermaLockResult;
    boolean hasLocationInfo;
    LocationInfo LocationInfo;
    /**
     * Final and created with each report, so SeenTime is never null, and neither is its final
     * UpTime.
     */
    final SeenTime SeenTime = new SeenTime();

    public String getTagID() {
        return tagID;
    }

    public String getMemoryBankData() {
        return memoryBankData;
    }

    public String getGen2v2Response() {
        return gen2v2Response;
    }

    public short getPeakRSSI() {
        return peakRSSI;
    }

    public short getAntennaID() {
        return antennaID;
    }

    public ACCESS_OPERATION_CODE getOpCode() {
        return opCode;
    }

    public ACCESS_OPERATION_STATUS getOpStatus() {
        return opStatus;
    }

    public MEMORY_BANK getMemoryBank() {
        return memoryBank;
    }

    public LocationInfo getLocationInfo() {
        return LocationInfo;
    }

    /**
     * When the reader first and last saw the tag.
     */
    public static class SeenTime {
        private final UpTime upTime = new UpTime();

        public UpTime getUpTime() {
            return upTime;
        }
    }

    /**
     * Seen times as the reader reports them.
     */
    public static class UpTime {
        /**
         * Set only by package code; no accessor in this class exposes them.
         */
        long firstSeen;
        long lastSeen;
    }
}
