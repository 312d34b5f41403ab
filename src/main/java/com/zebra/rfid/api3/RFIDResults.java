/*
 * Defines the fixed set of result codes as shared constant objects, each pairing a display name
 * with an int code from 0 to 27, plus a lookup from a raw int back to its constant. The
 * constructor is private, so only the constants declared here exist, and callers in this package
 * compare results by reference with ==. Static initialization runs in textual order: the constants
 * are built first, then the map, then the static block fills the map. As a result,
 * GetRFIDResultsValue works as soon as the class is loaded.
 */
package com.zebra.rfid.api3;

import java.util.TreeMap;

/**
 * Result codes returned by the reader API.
 */
public class RFIDResults {
    /**
     * Codes run without gaps from 0 here to 27 at the last constant. A new constant needs an
     * unused code and a matching put in the static block, or GetRFIDResultsValue returns null for
     * it.
     */
    public static final RFIDResults RFID_API_SUCCESS = new RFIDResults("RFID_API_SUCCESS", 0);
    public static final RFIDResults RFID_API_UNKNOWN_ERROR = new RFIDResults("RFID_API_UNKNOWN_ERROR", 1);
    public static final RFIDResults RFID_API_PARAM_ERROR = new RFIDResults("RFID_API_PARAM_ERROR", 2);
    public static final RFIDResults RFID_API_PARAM_OUT_OF_RANGE = new RFIDResults("RFID_API_PARAM_OUT_OF_RANGE", 3);
    public static final RFIDResults RFID_API_COMMAND_TIMEOUT = new RFIDResults("RFID_API_COMMAND_TIMEOUT", 4);
    public static final RFIDResults RFID_API_LOCK_ACQUIRE_FAILURE = new RFIDResults("RFID_API_LOCK_ACQUIRE_FAILURE", 5);
    public static final RFIDResults RFID_COMM_SEND_ERROR = new RFIDResults("RFID_COMM_SEND_ERROR", 6);
    public static final RFIDResults RFID_COMM_NO_CONNECTION = new RFIDResults("RFID_COMM_NO_CONNECTION", 7);
    public static final RFIDResults RFID_NO_INVENTORY_IN_PROGRESS = new RFIDResults("RFID_NO_INVENTORY_IN_PROGRESS", 8);
    public static final RFIDResults RFID_NO_READ_TAGS = new RFIDResults("RFID_NO_READ_TAGS", 9);
    public static final RFIDResults RFID_READER_REGION_NOT_CONFIGURED = new RFIDResults("RFID_READER_REGION_NOT_CONFIGURED", 10);
    public static final RFIDResults RFID_BATCHMODE_IN_PROGRESS = new RFIDResults("RFID_BATCHMODE_IN_PROGRESS", 11);
    public static final RFIDResults RFID_CONNECTION_PASSWORD_ERROR = new RFIDResults("RFID_CONNECTION_PASSWORD_ERROR", 12);
    public static final RFIDResults RFID_ACCESS_DPO_ENABLED_ERROR = new RFIDResults("RFID_ACCESS_DPO_ENABLED_ERROR", 13);
    public static final RFIDResults RFID_OPERATION_IN_PROGRESS = new RFIDResults("RFID_OPERATION_IN_PROGRESS", 14);
    public static final RFIDResults RFID_ACCESS_SEQUENCE_MAX_OP_EXCEEDED = new RFIDResults("RFID_ACCESS_SEQUENCE_MAX_OP_EXCEEDED", 15);
    public static final RFIDResults RFID_ACCESS_SEQUENCE_ADDITION_FAILED = new RFIDResults("RFID_ACCESS_SEQUENCE_ADDITION_FAILED", 16);
    public static final RFIDResults RFID_ACCESS_SEQUENCE_IN_USE = new RFIDResults("RFID_ACCESS_SEQUENCE_IN_USE", 17);
    public static final RFIDResults RFID_CHARGING_COMMAND_NOT_ALLOWED = new RFIDResults("RFID_CHARGING_COMMAND_NOT_ALLOWED", 18);
    public static final RFIDResults RFID_FILTER_INVALID_INDEX = new RFIDResults("RFID_FILTER_INVALID_INDEX", 19);
    public static final RFIDResults RFID_FILTER_MAX_FILTERS_EXCEEDED = new RFIDResults("RFID_FILTER_MAX_FILTERS_EXCEEDED", 20);
    public static final RFIDResults RFID_ACCESS_TAG_READ_FAILED = new RFIDResults("RFID_ACCESS_TAG_READ_FAILED", 21);
    public static final RFIDResults RFID_ACCESS_TAG_WRITE_FAILED = new RFIDResults("RFID_ACCESS_TAG_WRITE_FAILED", 22);
    public static final RFIDResults RFID_ACCESS_TAG_LOCK_FAILED = new RFIDResults("RFID_ACCESS_TAG_LOCK_FAILED", 23);
    public static final RFIDResults RFID_ACCESS_TAG_KILL_FAILED = new RFIDResults("RFID_ACCESS_TAG_KILL_FAILED", 24);
    public static final RFIDResults RFID_ACCESS_TAG_BLOCK_ERASE_FAILED = new RFIDResults("RFID_ACCESS_TAG_BLOCK_ERASE_FAILED", 25);
    public static final RFIDResults RFID_ACCESS_TAG_BLOCK_WRITE_FAILED = new RFIDResults("RFID_ACCESS_TAG_BLOCK_WRITE_FAILED", 26);
    public static final RFIDResults RFID_ACCESS_TAG_BLOCK_PERMALOCK_FAILED = new RFIDResults("RFID_ACCESS_TAG_BLOCK_PERMALOCK_FAILED", 27);

    /**
     * Returned by toString; in every constant here it is the same text as the field name.
     */
    private final String name;
    /**
     * Public and final, so callers may read the code directly as well as through getValue. It is
     * the code given to the constructor, not a declaration position, and it is the key used in
     * valuesByOrdinal.
     */
    public final int ordinal;

    /**
     * Raw TreeMap from Integer code to constant. Keys compare by Integer value, so any boxed int
     * with the same value finds the entry. It is private and written only in the static block
     * below, so after class initialization it is only read.
     */
    private static TreeMap valuesByOrdinal = new TreeMap();

    static {
        // A duplicate code would replace the earlier entry, and the lookup would then return
        // whichever constant was put last.
        valuesByOrdinal.put(new Integer(RFID_API_SUCCESS.ordinal), RFID_API_SUCCESS);
        valuesByOrdinal.put(new Integer(RFID_API_UNKNOWN_ERROR.ordinal), RFID_API_UNKNOWN_ERROR);
        valuesByOrdinal.put(new Integer(RFID_API_PARAM_ERROR.ordinal), RFID_API_PARAM_ERROR);
        valuesByOrdinal.put(new Integer(RFID_API_PARAM_OUT_OF_RANGE.ordinal), RFID_API_PARAM_OUT_OF_RANGE);
        valuesByOrdinal.put(new Integer(RFID_API_COMMAND_TIMEOUT.ordinal), RFID_API_COMMAND_TIMEOUT);
        valuesByOrdinal.put(new Integer(RFID_API_LOCK_ACQUIRE_FAILURE.ordinal), RFID_API_LOCK_ACQUIRE_FAILURE);
        valuesByOrdinal.put(new Integer(RFID_COMM_SEND_ERROR.ordinal), RFID_COMM_SEND_ERROR);
        valuesByOrdinal.put(new Integer(RFID_COMM_NO_CONNECTION.ordinal), RFID_COMM_NO_CONNECTION);
        valuesByOrdinal.put(new Integer(RFID_NO_INVENTORY_IN_PROGRESS.ordinal), RFID_NO_INVENTORY_IN_PROGRESS);
        valuesByOrdinal.put(new Integer(RFID_NO_READ_TAGS.ordinal), RFID_NO_READ_TAGS);
        valuesByOrdinal.put(new Integer(RFID_READER_REGION_NOT_CONFIGURED.ordinal), RFID_READER_REGION_NOT_CONFIGURED);
        valuesByOrdinal.put(new Integer(RFID_BATCHMODE_IN_PROGRESS.ordinal), RFID_BATCHMODE_IN_PROGRESS);
        valuesByOrdinal.put(new Integer(RFID_CONNECTION_PASSWORD_ERROR.ordinal), RFID_CONNECTION_PASSWORD_ERROR);
        valuesByOrdinal.put(new Integer(RFID_ACCESS_DPO_ENABLED_ERROR.ordinal), RFID_ACCESS_DPO_ENABLED_ERROR);
        valuesByOrdinal.put(new Integer(RFID_OPERATION_IN_PROGRESS.ordinal), RFID_OPERATION_IN_PROGRESS);
        valuesByOrdinal.put(new Integer(RFID_ACCESS_SEQUENCE_MAX_OP_EXCEEDED.ordinal), RFID_ACCESS_SEQUENCE_MAX_OP_EXCEEDED);
        valuesByOrdinal.put(new Integer(RFID_ACCESS_SEQUENCE_ADDITION_FAILED.ordinal), RFID_ACCESS_SEQUENCE_ADDITION_FAILED);
        valuesByOrdinal.put(new Integer(RFID_ACCESS_SEQUENCE_IN_USE.ordinal), RFID_ACCESS_SEQUENCE_IN_USE);
        valuesByOrdinal.put(new Integer(RFID_CHARGING_COMMAND_NOT_ALLOWED.ordinal), RFID_CHARGING_COMMAND_NOT_ALLOWED);
        valuesByOrdinal.put(new Integer(RFID_FILTER_INVALID_INDEX.ordinal), RFID_FILTER_INVALID_INDEX);
        valuesByOrdinal.put(new Integer(RFID_FILTER_MAX_FILTERS_EXCEEDED.ordinal), RFID_FILTER_MAX_FILTERS_EXCEEDED);
        valuesByOrdinal.put(new Integer(RFID_ACCESS_TAG_READ_FAILED.ordinal), RFID_ACCESS_TAG_READ_FAILED);
        valuesByOrdinal.put(new Integer(RFID_ACCESS_TAG_WRITE_FAILED.ordinal), RFID_ACCESS_TAG_WRITE_FAILED);
        valuesByOrdinal.put(new Integer(RFID_ACCESS_TAG_LOCK_FAILED.ordinal), RFID_ACCESS_TAG_LOCK_FAILED);
        valuesByOrdinal.put(new Integer(RFID_ACCESS_TAG_KILL_FAILED.ordinal), RFID_ACCESS_TAG_KILL_FAILED);
        valuesByOrdinal.put(new Integer(RFID_ACCESS_TAG_BLOCK_ERASE_FAILED.ordinal), RFID_ACCESS_TAG_BLOCK_ERASE_FAILED);
        valuesByOrdinal.put(new Integer(RFID_ACCESS_TAG_BLOCK_WRITE_FAILED.ordinal), RFID_ACCESS_TAG_BLOCK_WRITE_FAILED);
        valuesByOrdinal.put(new Integer(RFID_ACCESS_TAG_BLOCK_PERMALOCK_FAILED.ordinal), RFID_ACCESS_TAG_BLOCK_PERMALOCK_FAILED);
    }

    /**
     * Private, so no code outside this class can create more instances; the constants above are
     * the only ones.
     */
    private RFIDResults(String name, int ordinal) {
        this.name = name;
        this.ordinal = ordinal;
    }

    /**
     * Returns the result with this value, or null when there is none.
     */
    public static RFIDResults GetRFIDResultsValue(int value) {
        // For example, 7 gives RFID_COMM_NO_CONNECTION, while 28 or -1 find no key and give null.
        // Callers must check for null before calling methods on the result.
        return (RFIDResults) valuesByOrdinal.get(new Integer(value));
    }

    /**
     * An overload, not an override of Object.equals: it compares an int with the code, so
     * RFID_API_SUCCESS.equals(0) is true. equals(Object) still compares identity.
     */
    public boolean equals(int val) {
        return val == ordinal;
    }

    public int getValue() {
        return ordinal;
    }

    @Override
    public String toString() {
        // Gives the name rather than the number, so a log shows RFID_COMM_SEND_ERROR instead of 6.
        return name;
    }
}
