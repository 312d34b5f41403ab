/*
 * Four operation code constants with ordinals 0 to 3, matching the four parameter slots of
 * Gen2v2OperationRequest in the same order: authenticate, read buffer, untraceable and crypto.
 */
package com.zebra.rfid.api3;

/**
 * Gen2v2 operation codes.
 */
public class GEN2V2_OPERATION_CODE {
    public static final GEN2V2_OPERATION_CODE G2V2_OPERATION_AUTHENTICATE = new GEN2V2_OPERATION_CODE("G2V2_OPERATION_AUTHENTICATE", 0);
    public static final GEN2V2_OPERATION_CODE G2V2_OPERATION_READBUFFER = new GEN2V2_OPERATION_CODE("G2V2_OPERATION_READBUFFER", 1);
    public static final GEN2V2_OPERATION_CODE G2V2_OPERATION_UNTRACEABLE = new GEN2V2_OPERATION_CODE("G2V2_OPERATION_UNTRACEABLE", 2);
    public static final GEN2V2_OPERATION_CODE G2V2_OPERATION_CRYPTO = new GEN2V2_OPERATION_CODE("G2V2_OPERATION_CRYPTO", 3);

    private final String name;
    public final int ordinal;

    private GEN2V2_OPERATION_CODE(String name, int ordinal) {
        this.name = name;
        this.ordinal = ordinal;
    }

    /**
     * Int overload, not Object.equals; G2V2_OPERATION_CRYPTO.equals(3) is true.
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
