/*
 * Enum-like constants with codes 0 to 2. The private constructor makes these the only instances,
 * so == and equals(Object) agree.
 */
package com.zebra.rfid.api3;

/**
 * Field written by the write-specific-field calls.
 */
public class WRITE_FIELD_CODE {
    public static final WRITE_FIELD_CODE WRITE_FIELD_TAGID = new WRITE_FIELD_CODE("WRITE_FIELD_TAGID", 0);
    public static final WRITE_FIELD_CODE WRITE_FIELD_KILLPASSWORD = new WRITE_FIELD_CODE("WRITE_FIELD_KILLPASSWORD", 1);
    public static final WRITE_FIELD_CODE WRITE_FIELD_ACCESSPASSWORD = new WRITE_FIELD_CODE("WRITE_FIELD_ACCESSPASSWORD", 2);

    private final String name;
    public final int ordinal;

    private WRITE_FIELD_CODE(String name, int ordinal) {
        this.name = name;
        this.ordinal = ordinal;
    }

    /**
     * Compares the stored code with an int, so WRITE_FIELD_ACCESSPASSWORD.equals(2) is true.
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
