/*
 * Enum-like constants for codes 0 to 2. The private constructor limits instances to these three,
 * so identity comparison is enough.
 */
package com.zebra.rfid.api3;

/**
 * Truncate action of a pre-filter; the values are the cases of buildSelectRecord.
 */
public class TRUNCATE_ACTION {
    public static final TRUNCATE_ACTION TRUNCATE_ACTION_UNSPECIFIED = new TRUNCATE_ACTION("TRUNCATE_ACTION_UNSPECIFIED", 0);
    public static final TRUNCATE_ACTION TRUNCATE_ACTION_DO_NOT_TRUNCATE = new TRUNCATE_ACTION("TRUNCATE_ACTION_DO_NOT_TRUNCATE", 1);
    public static final TRUNCATE_ACTION TRUNCATE_ACTION_TRUNCATE = new TRUNCATE_ACTION("TRUNCATE_ACTION_TRUNCATE", 2);

    private final String name;
    public final int ordinal;

    private TRUNCATE_ACTION(String name, int ordinal) {
        this.name = name;
        this.ordinal = ordinal;
    }

    /**
     * Overload taking the raw code, for matching a value held as an int;
     * TRUNCATE_ACTION_TRUNCATE.equals(2) is true.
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
