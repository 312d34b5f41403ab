/*
 * Name-and-ordinal value type with a private constructor and no constants declared here;
 * equals(int) compares the ordinal and toString returns the name.
 */
package com.zebra.rfid.api3;

/**
 * State reported by an antenna event.
 */
public class AntennaEventState {

    private final String name;
    public final int ordinal;

    private AntennaEventState(String name, int ordinal) {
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
