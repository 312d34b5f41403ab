/*
 * Five match pattern constants with ordinals 0 to 4, each with a name returned by toString.
 * Callers hold a raw int and test it against a constant through equals(int).
 */
package com.zebra.rfid.api3;

/**
 * How the two tag patterns of an AccessFilter combine; the values are the ones the access criteria test with equals(int).
 */
public class FILTER_MATCH_PATTERN {
    public static final FILTER_MATCH_PATTERN A_AND_B = new FILTER_MATCH_PATTERN("A_AND_B", 0);
    public static final FILTER_MATCH_PATTERN NOTA_AND_B = new FILTER_MATCH_PATTERN("NOTA_AND_B", 1);
    public static final FILTER_MATCH_PATTERN NOTA_AND_NOTB = new FILTER_MATCH_PATTERN("NOTA_AND_NOTB", 2);
    public static final FILTER_MATCH_PATTERN A_AND_NOTB = new FILTER_MATCH_PATTERN("A_AND_NOTB", 3);
    /**
     * A has ordinal 4, the only pattern naming a single tag pattern.
     */
    public static final FILTER_MATCH_PATTERN A = new FILTER_MATCH_PATTERN("A", 4);

    private final String name;
    public final int ordinal;

    private FILTER_MATCH_PATTERN(String name, int ordinal) {
        this.name = name;
        this.ordinal = ordinal;
    }

    /**
     * Int overload rather than Object.equals; A_AND_NOTB.equals(3) is true while
     * A_AND_NOTB.equals(0) is false.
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
