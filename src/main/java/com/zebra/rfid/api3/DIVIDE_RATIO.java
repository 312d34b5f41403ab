/*
 * Two divide ratio constants with ordinals 0 for DR_8 and 1 for DR_64_3, compared by int through
 * equals(int).
 */
package com.zebra.rfid.api3;

/**
 * Divide ratio of an RF mode.
 */
public class DIVIDE_RATIO {
    public static final DIVIDE_RATIO DR_8 = new DIVIDE_RATIO("DR_8", 0);
    public static final DIVIDE_RATIO DR_64_3 = new DIVIDE_RATIO("DR_64_3", 1);

    private final String name;
    public final int ordinal;

    private DIVIDE_RATIO(String name, int ordinal) {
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
