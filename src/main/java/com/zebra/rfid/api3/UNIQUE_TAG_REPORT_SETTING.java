/*
 * Enum-like on/off pair with codes 0 and 1; the private constructor leaves these as the only
 * instances.
 */
package com.zebra.rfid.api3;

/**
 * Unique tag report setting.
 */
public class UNIQUE_TAG_REPORT_SETTING {
    public static final UNIQUE_TAG_REPORT_SETTING DISABLE = new UNIQUE_TAG_REPORT_SETTING("DISABLE", 0);
    public static final UNIQUE_TAG_REPORT_SETTING ENABLE = new UNIQUE_TAG_REPORT_SETTING("ENABLE", 1);

    private final String name;
    public final int ordinal;

    private UNIQUE_TAG_REPORT_SETTING(String name, int ordinal) {
        this.name = name;
        this.ordinal = ordinal;
    }

    /**
     * Compares a raw code, so ENABLE.equals(1) is true and every other int is false.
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
