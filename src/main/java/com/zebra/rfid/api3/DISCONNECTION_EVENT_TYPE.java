/*
 * Three disconnection causes with ordinals 0 to 2. READER_INITIATED_DISCONNECTION is 0 here but 4
 * in ConnectionState.
 */
package com.zebra.rfid.api3;

/**
 * Cause of a disconnection event.
 */
public class DISCONNECTION_EVENT_TYPE {
    public static final DISCONNECTION_EVENT_TYPE READER_INITIATED_DISCONNECTION = new DISCONNECTION_EVENT_TYPE("READER_INITIATED_DISCONNECTION", 0);
    public static final DISCONNECTION_EVENT_TYPE READER_EXCEPTION = new DISCONNECTION_EVENT_TYPE("READER_EXCEPTION", 1);
    public static final DISCONNECTION_EVENT_TYPE CONNECTION_LOST = new DISCONNECTION_EVENT_TYPE("CONNECTION_LOST", 2);

    private final String name;
    public final int ordinal;

    private DISCONNECTION_EVENT_TYPE(String name, int ordinal) {
        this.name = name;
        this.ordinal = ordinal;
    }

    /**
     * Int overload rather than Object.equals; CONNECTION_LOST.equals(2) is true.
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
