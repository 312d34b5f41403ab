/*
 * Three forward link modulation constants with ordinals 0 for PR_ASK, 1 for SSB_ASK and 2 for
 * DSB_ASK. Each is compared by int through equals(int) and printed by name through toString.
 */
package com.zebra.rfid.api3;

/**
 * Forward link modulation of an RF mode.
 */
public class FORWARD_LINK_MODULATION {
    public static final FORWARD_LINK_MODULATION FORWARD_LINK_MODULATION_PR_ASK = new FORWARD_LINK_MODULATION("FORWARD_LINK_MODULATION_PR_ASK", 0);
    public static final FORWARD_LINK_MODULATION FORWARD_LINK_MODULATION_SSB_ASK = new FORWARD_LINK_MODULATION("FORWARD_LINK_MODULATION_SSB_ASK", 1);
    public static final FORWARD_LINK_MODULATION FORWARD_LINK_MODULATION_DSB_ASK = new FORWARD_LINK_MODULATION("FORWARD_LINK_MODULATION_DSB_ASK", 2);

    private final String name;
    public final int ordinal;

    private FORWARD_LINK_MODULATION(String name, int ordinal) {
        this.name = name;
        this.ordinal = ordinal;
    }

    /**
     * Int overload, not Object.equals; FORWARD_LINK_MODULATION_DSB_ASK.equals(2) is true.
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
