/*
 * Eight fixed constants, each carrying its own identifier as its name; the private constructor
 * keeps them the only instances, so reference comparison works. A raw code can be matched only
 * through equals(int) on each constant.
 */
package com.zebra.rfid.api3;

/**
 * State-aware pre-filter actions; the values are the cases of buildSelectRecord.
 */
public class STATE_AWARE_ACTION {
    /**
     * Ordinals run from 0 to 7 with no gaps, so a raw code outside 0 to 7 matches no constant.
     */
    public static final STATE_AWARE_ACTION STATE_AWARE_ACTION_INV_A_NOT_INV_B = new STATE_AWARE_ACTION("STATE_AWARE_ACTION_INV_A_NOT_INV_B", 0);
    public static final STATE_AWARE_ACTION STATE_AWARE_ACTION_INV_A = new STATE_AWARE_ACTION("STATE_AWARE_ACTION_INV_A", 1);
    public static final STATE_AWARE_ACTION STATE_AWARE_ACTION_NOT_INV_B = new STATE_AWARE_ACTION("STATE_AWARE_ACTION_NOT_INV_B", 2);
    public static final STATE_AWARE_ACTION STATE_AWARE_ACTION_INV_A2BB2A_NOT_INV_A = new STATE_AWARE_ACTION("STATE_AWARE_ACTION_INV_A2BB2A_NOT_INV_A", 3);
    public static final STATE_AWARE_ACTION STATE_AWARE_ACTION_INV_B_NOT_INV_A = new STATE_AWARE_ACTION("STATE_AWARE_ACTION_INV_B_NOT_INV_A", 4);
    public static final STATE_AWARE_ACTION STATE_AWARE_ACTION_INV_B = new STATE_AWARE_ACTION("STATE_AWARE_ACTION_INV_B", 5);
    public static final STATE_AWARE_ACTION STATE_AWARE_ACTION_NOT_INV_A = new STATE_AWARE_ACTION("STATE_AWARE_ACTION_NOT_INV_A", 6);
    public static final STATE_AWARE_ACTION STATE_AWARE_ACTION_NOT_INV_A2BB2A = new STATE_AWARE_ACTION("STATE_AWARE_ACTION_NOT_INV_A2BB2A", 7);

    private final String name;
    public final int ordinal;

    private STATE_AWARE_ACTION(String name, int ordinal) {
        this.name = name;
        this.ordinal = ordinal;
    }

    /**
     * Tests a raw code against the ordinal; for example STATE_AWARE_ACTION_NOT_INV_A.equals(6) is
     * true and STATE_AWARE_ACTION_NOT_INV_A.equals(7) false. There is no reverse lookup from code
     * to constant here.
     */
    public boolean equals(int val) {
        return val == ordinal;
    }

    public int getValue() {
        return ordinal;
    }

    @Override
    public String toString() {
        // Returns the full identifier, for example "STATE_AWARE_ACTION_INV_B", not the ordinal.
        return name;
    }
}
