/*
 * Four constants, S0 to S3 with ordinals 0 to 3, plus a map from ordinal back to constant for
 * GetSession.
 */
package com.zebra.rfid.api3;

import java.util.TreeMap;

/**
 * Gen2 inventory sessions.
 */
public class SESSION {
    public static final SESSION SESSION_S0 = new SESSION("SESSION_S0", 0);
    public static final SESSION SESSION_S1 = new SESSION("SESSION_S1", 1);
    public static final SESSION SESSION_S2 = new SESSION("SESSION_S2", 2);
    public static final SESSION SESSION_S3 = new SESSION("SESSION_S3", 3);

    private final String name;
    public final int ordinal;

    /**
     * Raw TreeMap keyed by Integer, declared after the constants: static initialisers run in text
     * order, so the block below runs only once all four exist, and reading ordinal from an unset
     * constant would throw NullPointerException.
     */
    private static TreeMap valuesByOrdinal = new TreeMap();

    static {
        valuesByOrdinal.put(new Integer(SESSION_S0.ordinal), SESSION_S0);
        valuesByOrdinal.put(new Integer(SESSION_S1.ordinal), SESSION_S1);
        valuesByOrdinal.put(new Integer(SESSION_S2.ordinal), SESSION_S2);
        valuesByOrdinal.put(new Integer(SESSION_S3.ordinal), SESSION_S3);
    }

    private SESSION(String name, int ordinal) {
        this.name = name;
        this.ordinal = ordinal;
    }

    /**
     * Returns the constant with this ordinal, or null when there is none.
     */
    public static SESSION GetSession(int value) {
        // For example GetSession(2) yields SESSION_S2, while GetSession(4) or GetSession(-1)
        // yields null.
        return (SESSION) valuesByOrdinal.get(new Integer(value));
    }

    /**
     * Overloads rather than overrides equals(Object); SESSION_S1.equals(1) is true.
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
