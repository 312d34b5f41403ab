/*
 * Two constants, OFF with ordinal 0 and ON with ordinal 1, so the ordinal reads as the power flag.
 */
package com.zebra.rfid.api3;

/**
 * Radio power state.
 */
public class RADIO_POWER_STATE {
    public static final RADIO_POWER_STATE OFF = new RADIO_POWER_STATE("OFF", 0);
    public static final RADIO_POWER_STATE ON = new RADIO_POWER_STATE("ON", 1);

    private final String name;
    public final int ordinal;

    private RADIO_POWER_STATE(String name, int ordinal) {
        this.name = name;
        this.ordinal = ordinal;
    }

    /**
     * Int overload, not Object.equals; ON.equals(1) is true.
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
