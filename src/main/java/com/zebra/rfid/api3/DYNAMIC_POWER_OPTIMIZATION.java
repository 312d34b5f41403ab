/*
 * Two constants, DISABLE with ordinal 0 and ENABLE with ordinal 1, so the ordinal reads as an
 * off/on flag.
 */
package com.zebra.rfid.api3;

/**
 * Dynamic power optimization state.
 */
public class DYNAMIC_POWER_OPTIMIZATION {
    public static final DYNAMIC_POWER_OPTIMIZATION DISABLE = new DYNAMIC_POWER_OPTIMIZATION("DISABLE", 0);
    public static final DYNAMIC_POWER_OPTIMIZATION ENABLE = new DYNAMIC_POWER_OPTIMIZATION("ENABLE", 1);

    private final String name;
    public final int ordinal;

    private DYNAMIC_POWER_OPTIMIZATION(String name, int ordinal) {
        this.name = name;
        this.ordinal = ordinal;
    }

    /**
     * Int overload, not Object.equals; ENABLE.equals(1) is true and any other number gives false.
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
