/*
 * Enum-like constants for codes 0 to 2. Each pairs a display name with the int code, which both
 * getValue and the public ordinal field expose.
 */
package com.zebra.rfid.api3;

/**
 * Range setting of the Gen2v2 untraceable operation.
 */
public class UNTRACEABLE_RANGE {
    public static final UNTRACEABLE_RANGE NORMAL_RANGE = new UNTRACEABLE_RANGE("NORMAL_RANGE", 0);
    public static final UNTRACEABLE_RANGE TOGGLE_RANGE = new UNTRACEABLE_RANGE("TOGGLE_RANGE", 1);
    public static final UNTRACEABLE_RANGE REDUCE_RANGE = new UNTRACEABLE_RANGE("REDUCE_RANGE", 2);

    private final String name;
    public final int ordinal;

    private UNTRACEABLE_RANGE(String name, int ordinal) {
        this.name = name;
        this.ordinal = ordinal;
    }

    /**
     * Matches a raw int code rather than another instance; REDUCE_RANGE.equals(2) is true.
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
