/*
 * Fixed set of batch mode constants, each with a name and an integer ordinal. A static map from
 * ordinal to constant lets a number read from the reader be turned back into its constant.
 */
package com.zebra.rfid.api3;

import java.util.TreeMap;

/**
 * Batch mode setting; the ordinal is the value of reader attribute 1500.
 */
public class BATCH_MODE {
    public static final BATCH_MODE DISABLE = new BATCH_MODE("DISABLE", 0);
    public static final BATCH_MODE AUTO = new BATCH_MODE("AUTO", 1);
    public static final BATCH_MODE ENABLE = new BATCH_MODE("ENABLE", 2);

    private final String name;
    public final int ordinal;

    /**
     * Raw TreeMap keyed by boxed ordinal. It is filled in the static block below, which runs after
     * the three constants exist because static initializers run in textual order.
     */
    private static TreeMap valuesByOrdinal = new TreeMap();

    static {
        valuesByOrdinal.put(new Integer(DISABLE.ordinal), DISABLE);
        valuesByOrdinal.put(new Integer(AUTO.ordinal), AUTO);
        valuesByOrdinal.put(new Integer(ENABLE.ordinal), ENABLE);
    }

    private BATCH_MODE(String name, int ordinal) {
        this.name = name;
        this.ordinal = ordinal;
    }

    /**
     * Returns the constant with this ordinal, or null when there is none.
     */
    public static Object GetBatchModeCodeValue(int value) {
        // The return type is Object, so callers must cast. For example, 2 gives ENABLE and 5 gives
        // null.
        return valuesByOrdinal.get(new Integer(value));
    }

    /**
     * Overload taking an int, not an override of Object.equals; AUTO.equals(1) is true.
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
