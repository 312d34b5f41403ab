/*
 * Enum-like constants for codes 0 to 2, created only inside the class. toString gives the
 * constant's name and getValue its code.
 */
package com.zebra.rfid.api3;

/**
 * TID setting of the Gen2v2 untraceable operation.
 */
public class UNTRACEABLE_TID {
    public static final UNTRACEABLE_TID SHOW_TID = new UNTRACEABLE_TID("SHOW_TID", 0);
    public static final UNTRACEABLE_TID HIDE_SOME_TID = new UNTRACEABLE_TID("HIDE_SOME_TID", 1);
    public static final UNTRACEABLE_TID HIDE_ALL_TID = new UNTRACEABLE_TID("HIDE_ALL_TID", 2);

    private final String name;
    public final int ordinal;

    private UNTRACEABLE_TID(String name, int ordinal) {
        this.name = name;
        this.ordinal = ordinal;
    }

    /**
     * Overload taking a raw code, so HIDE_ALL_TID.equals(2) is true. Object.equals still compares
     * by identity.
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
