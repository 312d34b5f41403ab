/*
 * Hand-built enum of the two trigger events: each instance pairs a name with an int code. The
 * static map keyed by that code turns a raw int back into the shared instance. The constants are
 * declared above the static block, so they already exist when it fills the map.
 */
package com.zebra.rfid.api3;

import java.util.TreeMap;

/**
 * Types of handheld trigger events.
 **/
public class HANDHELD_TRIGGER_EVENT_TYPE {
    public static final HANDHELD_TRIGGER_EVENT_TYPE HANDHELD_TRIGGER_RELEASED = new HANDHELD_TRIGGER_EVENT_TYPE("HANDHELD_TRIGGER_RELEASED", 0);
    public static final HANDHELD_TRIGGER_EVENT_TYPE HANDHELD_TRIGGER_PRESSED = new HANDHELD_TRIGGER_EVENT_TYPE("HANDHELD_TRIGGER_PRESSED", 1);

    public final int ordinal;
    private final String name;
    /**
     * Keyed by Integer code and filled once in the static block below.
     */
    private static TreeMap valuesByOrdinal = new TreeMap();

    static {
        valuesByOrdinal.put(new Integer(HANDHELD_TRIGGER_RELEASED.ordinal), HANDHELD_TRIGGER_RELEASED);
        valuesByOrdinal.put(new Integer(HANDHELD_TRIGGER_PRESSED.ordinal), HANDHELD_TRIGGER_PRESSED);
    }

    private HANDHELD_TRIGGER_EVENT_TYPE(String name, int ordinal) {
        this.name = name;
        this.ordinal = ordinal;
    }

    
    /**
     * Returns the instance for a raw code, so 1 yields HANDHELD_TRIGGER_PRESSED; any code not in
     * the map, such as 5, yields null.
     */
    public static HANDHELD_TRIGGER_EVENT_TYPE GetHandleTriggerEventTypeValue(int value) {
        return (HANDHELD_TRIGGER_EVENT_TYPE) valuesByOrdinal.get(new Integer(value));
    }

    /**
     * <p>
     * Comparing a HANDHELD_TRIGGER_EVENT_TYPE enumeration with an integer.
     * If the integer matches this HANDHELD_TRIGGER_EVENT_TYPE's value then return true, false otherwise.
     * </p>
     ***/
    public boolean equals(int val) {
        // Overloads rather than overrides Object.equals, so it compares only the int code.
        return (val == this.ordinal) ? true : false;
    }

    
    public int getValue() {
        return ordinal;
    }

    
    @Override
    public String toString() {
        return name;
    }
}
