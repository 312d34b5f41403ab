/*
 * Fixed set of connection states, each with a name and an ordinal from 0 to 4. The three
 * disconnection causes share their names with DISCONNECTION_EVENT_TYPE, but only CONNECTION_LOST
 * has the same ordinal (2) in both. A number from one type therefore cannot be read as the other.
 */
package com.zebra.rfid.api3;

/**
 * Connection state kept by Events.
 */
public class ConnectionState {
    public static final ConnectionState CONNECTED = new ConnectionState("CONNECTED", 0);
    public static final ConnectionState DISCONNECTED = new ConnectionState("DISCONNECTED", 1);
    public static final ConnectionState CONNECTION_LOST = new ConnectionState("CONNECTION_LOST", 2);
    public static final ConnectionState READER_EXCEPTION = new ConnectionState("READER_EXCEPTION", 3);
    public static final ConnectionState READER_INITIATED_DISCONNECTION = new ConnectionState("READER_INITIATED_DISCONNECTION", 4);

    private final String name;
    public final int ordinal;

    private ConnectionState(String name, int ordinal) {
        this.name = name;
        this.ordinal = ordinal;
    }

    /**
     * Int overload, not Object.equals; matching is by ordinal only, so READER_EXCEPTION.equals(3)
     * is true.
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
