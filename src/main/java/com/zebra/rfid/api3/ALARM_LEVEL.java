/*
 * Name-and-ordinal value type with a private constructor and no constants of its own; equals(int)
 * matches the ordinal and toString returns the name.
 */
package com.zebra.rfid.api3;

/**
 * Alarm level of a temperature alarm.
 */
public class ALARM_LEVEL {

    private final String name;
    public final int ordinal;

    private ALARM_LEVEL(String name, int ordinal) {
        this.name = name;
        this.ordinal = ordinal;
    }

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
