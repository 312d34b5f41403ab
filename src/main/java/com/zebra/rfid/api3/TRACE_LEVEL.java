/*
 * Enum-like constants whose codes are single bits, with 0 for off.
 */
package com.zebra.rfid.api3;

/**
 * Trace levels (bit values).
 */
public class TRACE_LEVEL {
    public static final TRACE_LEVEL TRACE_LEVEL_OFF = new TRACE_LEVEL("TRACE_LEVEL_OFF", 0);
    public static final TRACE_LEVEL TRACE_LEVEL_FATAL = new TRACE_LEVEL("TRACE_LEVEL_FATAL", 1);
    public static final TRACE_LEVEL TRACE_LEVEL_ERROR = new TRACE_LEVEL("TRACE_LEVEL_ERROR", 2);
    public static final TRACE_LEVEL TRACE_LEVEL_WARNING = new TRACE_LEVEL("TRACE_LEVEL_WARNING", 4);
    public static final TRACE_LEVEL TRACE_LEVEL_INFO = new TRACE_LEVEL("TRACE_LEVEL_INFO", 8);
    public static final TRACE_LEVEL TRACE_LEVEL_VERBOSE = new TRACE_LEVEL("TRACE_LEVEL_VERBOSE", 16);
    /**
     * 31 is 1 | 2 | 4 | 8 | 16, so every level bit is set.
     */
    public static final TRACE_LEVEL TRACE_LEVEL_ALL = new TRACE_LEVEL("TRACE_LEVEL_ALL", 31);

    private final String name;
    public final int ordinal;

    private TRACE_LEVEL(String name, int ordinal) {
        this.name = name;
        this.ordinal = ordinal;
    }

    /**
     * This is an exact comparison, not a bit test. A combined mask such as 3 (fatal plus error)
     * equals no constant, and TRACE_LEVEL_INFO.equals(31) is false.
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
