/*
 * Enum-like constants pairing a name with codes 0 to 4. The private constructor keeps these five
 * as the only instances, so == is a valid comparison.
 */
package com.zebra.rfid.api3;

/**
 * Target of a state-aware pre-filter; the values are the cases of buildSelectRecord.
 */
public class TARGET {
    public static final TARGET TARGET_SL = new TARGET("TARGET_SL", 0);
    public static final TARGET TARGET_INVENTORIED_STATE_S0 = new TARGET("TARGET_INVENTORIED_STATE_S0", 1);
    public static final TARGET TARGET_INVENTORIED_STATE_S1 = new TARGET("TARGET_INVENTORIED_STATE_S1", 2);
    public static final TARGET TARGET_INVENTORIED_STATE_S2 = new TARGET("TARGET_INVENTORIED_STATE_S2", 3);
    public static final TARGET TARGET_INVENTORIED_STATE_S3 = new TARGET("TARGET_INVENTORIED_STATE_S3", 4);

    private final String name;
    public final int ordinal;

    private TARGET(String name, int ordinal) {
        this.name = name;
        this.ordinal = ordinal;
    }

    /**
     * Compares a raw int code, so TARGET_INVENTORIED_STATE_S2.equals(3) is true.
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
