/*
 * Two trigger mode constants: RFID_MODE with ordinal 0 and BARCODE_MODE with ordinal 1.
 */
package com.zebra.rfid.api3;

/**
 * Mode of the handheld trigger: barcode scanning or RFID.
 */
public class ENUM_TRIGGER_MODE {
    public static final ENUM_TRIGGER_MODE RFID_MODE = new ENUM_TRIGGER_MODE("RFID_MODE", 0);
    public static final ENUM_TRIGGER_MODE BARCODE_MODE = new ENUM_TRIGGER_MODE("BARCODE_MODE", 1);

    private final String name;
    public final int ordinal;

    private ENUM_TRIGGER_MODE(String name, int ordinal) {
        this.name = name;
        this.ordinal = ordinal;
    }

    /**
     * Int overload, not Object.equals; BARCODE_MODE.equals(1) is true.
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
