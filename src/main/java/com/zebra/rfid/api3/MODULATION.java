/*
 * Four modulation constants with ordinals 0 for MV_FM0 up to 3 for MV_8. Each is compared by int
 * through equals(int) and printed by name.
 */
package com.zebra.rfid.api3;

/**
 * Modulation of an RF mode.
 */
public class MODULATION {
    public static final MODULATION MV_FM0 = new MODULATION("MV_FM0", 0);
    public static final MODULATION MV_2 = new MODULATION("MV_2", 1);
    public static final MODULATION MV_4 = new MODULATION("MV_4", 2);
    public static final MODULATION MV_8 = new MODULATION("MV_8", 3);

    private final String name;
    public final int ordinal;

    private MODULATION(String name, int ordinal) {
        this.name = name;
        this.ordinal = ordinal;
    }

    /**
     * Int overload, not Object.equals; MV_4.equals(2) is true.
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
