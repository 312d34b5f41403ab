/*
 * Three fixed constants with ordinals 0 to 2; the private constructor means no other instances
 * exist, so == is enough to compare them.
 */
package com.zebra.rfid.api3;

/**
 * SL flag of the singulation control; the values are the cases of buildQueryParams.
 */
public class SL_FLAG {
    public static final SL_FLAG SL_FLAG_ASSERTED = new SL_FLAG("SL_FLAG_ASSERTED", 0);
    public static final SL_FLAG SL_FLAG_DEASSERTED = new SL_FLAG("SL_FLAG_DEASSERTED", 1);
    public static final SL_FLAG SL_ALL = new SL_FLAG("SL_ALL", 2);

    private final String name;
    public final int ordinal;

    private SL_FLAG(String name, int ordinal) {
        this.name = name;
        this.ordinal = ordinal;
    }

    /**
     * Compares against a raw code: SL_ALL.equals(2) is true and SL_ALL.equals(0) false. No method
     * here maps a raw code back to a constant.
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
