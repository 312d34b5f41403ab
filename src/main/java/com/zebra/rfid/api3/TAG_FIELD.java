/*
 * Enum-like constants: each instance pairs a display name with an int code. The constructor is
 * private, so the eight fields below are the only instances and == compares them correctly.
 */
package com.zebra.rfid.api3;

/**
 * Tag report fields of the tag storage settings.
 */
public class TAG_FIELD {
    public static final TAG_FIELD TAG_SEEN_COUNT = new TAG_FIELD("TAG_SEEN_COUNT", 0);
    public static final TAG_FIELD FIRST_SEEN_TIME_STAMP = new TAG_FIELD("FIRST_SEEN_TIME_STAMP", 1);
    public static final TAG_FIELD LAST_SEEN_TIME_STAMP = new TAG_FIELD("LAST_SEEN_TIME_STAMP", 2);
    public static final TAG_FIELD PC = new TAG_FIELD("PC", 3);
    public static final TAG_FIELD PHASE_INFO = new TAG_FIELD("PHASE_INFO", 4);
    public static final TAG_FIELD PEAK_RSSI = new TAG_FIELD("PEAK_RSSI", 5);
    public static final TAG_FIELD CHANNEL_INDEX = new TAG_FIELD("CHANNEL_INDEX", 6);
    /**
     * ALL_TAG_FIELDS has its own code 7, following the single fields 0 to 6.
     */
    public static final TAG_FIELD ALL_TAG_FIELDS = new TAG_FIELD("ALL_TAG_FIELDS", 7);

    private final String name;
    public final int ordinal;

    private TAG_FIELD(String name, int ordinal) {
        this.name = name;
        this.ordinal = ordinal;
    }

    /**
     * This overloads Object.equals rather than overriding it, and it compares a raw code:
     * equals(5) is true for PEAK_RSSI only. Two instances still compare by identity.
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
