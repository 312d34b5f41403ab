/*
 * Two outcome constants, success with ordinal 0 and a generic error with ordinal 1, plus a static
 * mapping from a reader status text to one of them.
 */
package com.zebra.rfid.api3;

/**
 * Result of one operation in a tag report; toString gives the error text.
 */
public class GEN2V2_OPERATION_STATUS {
    public static final GEN2V2_OPERATION_STATUS ACCESS_SUCCESS = new GEN2V2_OPERATION_STATUS("ACCESS_SUCCESS", 0);
    public static final GEN2V2_OPERATION_STATUS ACCESS_TAG_NON_SPECIFIC_ERROR = new GEN2V2_OPERATION_STATUS("ACCESS_TAG_NON_SPECIFIC_ERROR", 1);

    private final String name;
    public final int ordinal;

    private GEN2V2_OPERATION_STATUS(String name, int ordinal) {
        this.name = name;
        this.ordinal = ordinal;
    }

    /**
     * "ok" in any case is success; any other status is a failure.
     */
    public static GEN2V2_OPERATION_STATUS GetAccessOperationStatusValue(String status) {
        // The text is trimmed before the case-insensitive compare, so " OK " counts as success.
        // Null or any other word, such as "error", maps to ACCESS_TAG_NON_SPECIFIC_ERROR.
        return status != null && status.trim().equalsIgnoreCase("ok") ? ACCESS_SUCCESS : ACCESS_TAG_NON_SPECIFIC_ERROR;
    }

    /**
     * Int overload, not Object.equals; ACCESS_SUCCESS.equals(0) is true.
     */
    public boolean equals(int val) {
        return val == ordinal;
    }

    public int getValue() {
        return ordinal;
    }

    @Override
    public String toString() {
        return name;
    }
}
