/*
 * Three fixed constants with ordinals 0 to 2, used as StartTrigger's trigger type; the private
 * constructor keeps them the only instances.
 */
package com.zebra.rfid.api3;

/**
 * Start trigger types.
 */
public class START_TRIGGER_TYPE {
    public static final START_TRIGGER_TYPE START_TRIGGER_TYPE_IMMEDIATE = new START_TRIGGER_TYPE("START_TRIGGER_TYPE_IMMEDIATE", 0);
    public static final START_TRIGGER_TYPE START_TRIGGER_TYPE_PERIODIC = new START_TRIGGER_TYPE("START_TRIGGER_TYPE_PERIODIC", 1);
    public static final START_TRIGGER_TYPE START_TRIGGER_TYPE_HANDHELD = new START_TRIGGER_TYPE("START_TRIGGER_TYPE_HANDHELD", 2);

    private final String name;
    public final int ordinal;

    private START_TRIGGER_TYPE(String name, int ordinal) {
        this.name = name;
        this.ordinal = ordinal;
    }

    public boolean equals(int val) {
        return val == ordinal;
    }

    /**
     * Gives the same number as the public ordinal field, for example 1 for
     * START_TRIGGER_TYPE_PERIODIC.
     */
    public int getValue() {
        return ordinal;
    }

    @Override
    public String toString() {
        // Returns the constant's own identifier text, for example "START_TRIGGER_TYPE_HANDHELD".
        return name;
    }
}
