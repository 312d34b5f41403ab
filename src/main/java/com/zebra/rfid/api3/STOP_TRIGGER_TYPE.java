/*
 * Six fixed constants with ordinals 0 to 5; the private constructor keeps them the only instances,
 * so reference comparison works.
 */
package com.zebra.rfid.api3;

/**
 * Stop trigger types.
 */
public class STOP_TRIGGER_TYPE {
    public static final STOP_TRIGGER_TYPE STOP_TRIGGER_TYPE_IMMEDIATE = new STOP_TRIGGER_TYPE("STOP_TRIGGER_TYPE_IMMEDIATE", 0);
    public static final STOP_TRIGGER_TYPE STOP_TRIGGER_TYPE_DURATION = new STOP_TRIGGER_TYPE("STOP_TRIGGER_TYPE_DURATION", 1);
    /**
     * Each constant holds only a name and an ordinal, so none of the WITH_TIMEOUT types carries a
     * timeout value itself.
     */
    public static final STOP_TRIGGER_TYPE STOP_TRIGGER_TYPE_TAG_OBSERVATION_WITH_TIMEOUT = new STOP_TRIGGER_TYPE("STOP_TRIGGER_TYPE_TAG_OBSERVATION_WITH_TIMEOUT", 2);
    public static final STOP_TRIGGER_TYPE STOP_TRIGGER_TYPE_N_ATTEMPTS_WITH_TIMEOUT = new STOP_TRIGGER_TYPE("STOP_TRIGGER_TYPE_N_ATTEMPTS_WITH_TIMEOUT", 3);
    public static final STOP_TRIGGER_TYPE STOP_TRIGGER_TYPE_HANDHELD_WITH_TIMEOUT = new STOP_TRIGGER_TYPE("STOP_TRIGGER_TYPE_HANDHELD_WITH_TIMEOUT", 4);
    public static final STOP_TRIGGER_TYPE STOP_TRIGGER_TYPE_ACCESS_N_ATTEMPTS_WITH_TIMEOUT = new STOP_TRIGGER_TYPE("STOP_TRIGGER_TYPE_ACCESS_N_ATTEMPTS_WITH_TIMEOUT", 5);

    private final String name;
    public final int ordinal;

    private STOP_TRIGGER_TYPE(String name, int ordinal) {
        this.name = name;
        this.ordinal = ordinal;
    }

    /**
     * STOP_TRIGGER_TYPE_DURATION.equals(1) is true; a raw value below 0 or above 5 matches no
     * constant, and no method maps a value back to a constant.
     */
    public boolean equals(int val) {
        return val == ordinal;
    }

    public int getValue() {
        return ordinal;
    }

    @Override
    public String toString() {
        // Returns the identifier, for example "STOP_TRIGGER_TYPE_IMMEDIATE".
        return name;
    }
}
