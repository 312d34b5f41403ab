/*
 * Four fixed constants, SMI_UNKNOWN at 0 and SMI_SI, SMI_MI and SMI_DI at 1 to 3; the private
 * constructor keeps them the only instances.
 */
package com.zebra.rfid.api3;

/**
 * Spectral mask indicator of an RF mode.
 */
public class SPECTRAL_MASK_INDICATOR {
    public static final SPECTRAL_MASK_INDICATOR SMI_UNKNOWN = new SPECTRAL_MASK_INDICATOR("SMI_UNKNOWN", 0);
    public static final SPECTRAL_MASK_INDICATOR SMI_SI = new SPECTRAL_MASK_INDICATOR("SMI_SI", 1);
    public static final SPECTRAL_MASK_INDICATOR SMI_MI = new SPECTRAL_MASK_INDICATOR("SMI_MI", 2);
    public static final SPECTRAL_MASK_INDICATOR SMI_DI = new SPECTRAL_MASK_INDICATOR("SMI_DI", 3);

    private final String name;
    public final int ordinal;

    private SPECTRAL_MASK_INDICATOR(String name, int ordinal) {
        this.name = name;
        this.ordinal = ordinal;
    }

    /**
     * Matches a raw code against the ordinal, so SMI_DI.equals(3) is true; unlike SESSION there is
     * no lookup from code to constant, so a caller holding only an int must test each constant in
     * turn.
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
