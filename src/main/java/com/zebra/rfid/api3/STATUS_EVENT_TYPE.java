/*
 * Seventeen fixed constants whose ordinals run from 0 to 18, with 1 and 13 unused; the private
 * constructor keeps them the only instances. Because of the gaps an ordinal cannot serve as a
 * position in a list of the constants, and no method maps a raw value back to a constant.
 */
package com.zebra.rfid.api3;

/**
 * Status event types handed to RfidEventsListener.eventStatusNotify.
 */
public class STATUS_EVENT_TYPE {
    public static final STATUS_EVENT_TYPE GPI_EVENT = new STATUS_EVENT_TYPE("GPI_EVENT", 0);
    /**
     * Jumps from 0 to 2: no constant has ordinal 1, so equals(1) is false for every constant.
     */
    public static final STATUS_EVENT_TYPE BUFFER_FULL_WARNING_EVENT = new STATUS_EVENT_TYPE("BUFFER_FULL_WARNING_EVENT", 2);
    public static final STATUS_EVENT_TYPE ANTENNA_EVENT = new STATUS_EVENT_TYPE("ANTENNA_EVENT", 3);
    public static final STATUS_EVENT_TYPE INVENTORY_START_EVENT = new STATUS_EVENT_TYPE("INVENTORY_START_EVENT", 4);
    public static final STATUS_EVENT_TYPE INVENTORY_STOP_EVENT = new STATUS_EVENT_TYPE("INVENTORY_STOP_EVENT", 5);
    public static final STATUS_EVENT_TYPE ACCESS_START_EVENT = new STATUS_EVENT_TYPE("ACCESS_START_EVENT", 6);
    public static final STATUS_EVENT_TYPE ACCESS_STOP_EVENT = new STATUS_EVENT_TYPE("ACCESS_STOP_EVENT", 7);
    public static final STATUS_EVENT_TYPE DISCONNECTION_EVENT = new STATUS_EVENT_TYPE("DISCONNECTION_EVENT", 8);
    public static final STATUS_EVENT_TYPE BUFFER_FULL_EVENT = new STATUS_EVENT_TYPE("BUFFER_FULL_EVENT", 9);
    public static final STATUS_EVENT_TYPE NXP_EAS_ALARM_EVENT = new STATUS_EVENT_TYPE("NXP_EAS_ALARM_EVENT", 10);
    public static final STATUS_EVENT_TYPE READER_EXCEPTION_EVENT = new STATUS_EVENT_TYPE("READER_EXCEPTION_EVENT", 11);
    public static final STATUS_EVENT_TYPE HANDHELD_TRIGGER_EVENT = new STATUS_EVENT_TYPE("HANDHELD_TRIGGER_EVENT", 12);
    /**
     * Jumps from 12 to 14, leaving 13 unused as well.
     */
    public static final STATUS_EVENT_TYPE TEMPERATURE_ALARM_EVENT = new STATUS_EVENT_TYPE("TEMPERATURE_ALARM_EVENT", 14);
    public static final STATUS_EVENT_TYPE OPERATION_END_SUMMARY_EVENT = new STATUS_EVENT_TYPE("OPERATION_END_SUMMARY_EVENT", 15);
    public static final STATUS_EVENT_TYPE BATCH_MODE_EVENT = new STATUS_EVENT_TYPE("BATCH_MODE_EVENT", 16);
    public static final STATUS_EVENT_TYPE POWER_EVENT = new STATUS_EVENT_TYPE("POWER_EVENT", 17);
    public static final STATUS_EVENT_TYPE BATTERY_EVENT = new STATUS_EVENT_TYPE("BATTERY_EVENT", 18);

    private final String name;
    public final int ordinal;

    private STATUS_EVENT_TYPE(String name, int ordinal) {
        this.name = name;
        this.ordinal = ordinal;
    }

    /**
     * Compares a raw value with the ordinal, for example INVENTORY_STOP_EVENT.equals(5) is true;
     * it overloads rather than overrides equals(Object).
     */
    public boolean equals(int val) {
        return val == ordinal;
    }

    public int getValue() {
        return ordinal;
    }

    @Override
    public String toString() {
        // Returns the identifier text, such as "BATTERY_EVENT", rather than the number.
        return name;
    }
}
