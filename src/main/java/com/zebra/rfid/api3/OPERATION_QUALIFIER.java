/*
 * Name-and-ordinal type with a private constructor and no declared constants, so no instance can
 * be made outside this class.
 */
package com.zebra.rfid.api3;

/**
 * Operation qualifier of an antenna.
 */
public class OPERATION_QUALIFIER {

    private final String name;
    public final int ordinal;

    private OPERATION_QUALIFIER(String name, int ordinal) {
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
