/*
 * Name-and-ordinal type with a private constructor and no declared constants, so no instance can
 * be made outside this class.
 */
package com.zebra.rfid.api3;

/**
 * Kind of a reader exception event.
 */
public class READER_EXCEPTION_EVENT_TYPE {

    private final String name;
    public final int ordinal;

    private READER_EXCEPTION_EVENT_TYPE(String name, int ordinal) {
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
