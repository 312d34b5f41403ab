/*
 * Three filter action constants with ordinals 0 to 2. PreFilters.PreFilter.toSpec always picks
 * FILTER_ACTION_STATE_AWARE, so the other two never come from that path.
 */
package com.zebra.rfid.api3;

/**
 * Pre-filter action kind.
 */
public class FILTER_ACTION {
    public static final FILTER_ACTION FILTER_ACTION_DEFAULT = new FILTER_ACTION("FILTER_ACTION_DEFAULT", 0);
    public static final FILTER_ACTION FILTER_ACTION_STATE_AWARE = new FILTER_ACTION("FILTER_ACTION_STATE_AWARE", 1);
    public static final FILTER_ACTION FILTER_ACTION_STATE_UNAWARE = new FILTER_ACTION("FILTER_ACTION_STATE_UNAWARE", 2);

    private final String name;
    public final int ordinal;

    private FILTER_ACTION(String name, int ordinal) {
        this.name = name;
        this.ordinal = ordinal;
    }

    /**
     * Int overload, not Object.equals; FILTER_ACTION_STATE_UNAWARE.equals(2) is true.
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
