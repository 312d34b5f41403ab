/*
 * Fixed-constant type with a private constructor, so NONE, with value 0, is the only instance.
 */
package com.zebra.rfid.api3;

/**
 * Recommission operation codes.
 */
public class RecommisionOpCode {
    public static final RecommisionOpCode NONE = new RecommisionOpCode("NONE", 0);

    private final String name;
    public final int ordinal;

    private RecommisionOpCode(String name, int ordinal) {
        this.name = name;
        this.ordinal = ordinal;
    }

    /**
     * Overloads equals rather than overriding it, so comparing two RecommisionOpCode objects still
     * uses identity; NONE.equals(0) is true.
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
