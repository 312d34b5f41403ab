/*
 * Fixed set of beeper volume constants, each with a name and an integer ordinal from 0 for
 * HIGH_BEEP to 3 for QUIET_BEEP. There is no lookup from an int back to a constant.
 */
package com.zebra.rfid.api3;

/**
 * Beeper volume; the ordinal is the value of reader attribute 140.
 */
public class BEEPER_VOLUME {
    public static final BEEPER_VOLUME HIGH_BEEP = new BEEPER_VOLUME("HIGH_BEEP", 0);
    public static final BEEPER_VOLUME MEDIUM_BEEP = new BEEPER_VOLUME("MEDIUM_BEEP", 1);
    public static final BEEPER_VOLUME LOW_BEEP = new BEEPER_VOLUME("LOW_BEEP", 2);
    public static final BEEPER_VOLUME QUIET_BEEP = new BEEPER_VOLUME("QUIET_BEEP", 3);

    private final String name;
    public final int ordinal;

    private BEEPER_VOLUME(String name, int ordinal) {
        this.name = name;
        this.ordinal = ordinal;
    }

    /**
     * Compares against a raw int rather than overriding Object.equals; LOW_BEEP.equals(2) is true.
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
