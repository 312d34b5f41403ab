/*
 * Enum-like type pairing a name with an int code. The constructor is private, so only code inside
 * the class can create instances.
 */
package com.zebra.rfid.api3;

/**
 * Source of a temperature alarm.
 */
public class TEMPERATURE_SOURCE {

    private final String name;
    public final int ordinal;

    private TEMPERATURE_SOURCE(String name, int ordinal) {
        this.name = name;
        this.ordinal = ordinal;
    }

    /**
     * Matches an int against the stored code.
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
