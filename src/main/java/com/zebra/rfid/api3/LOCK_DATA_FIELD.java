package com.zebra.rfid.api3;

/**
 * This enumeration lists the applicable memory locations in a Gen2 tag that can be locked/unlocked.
 */
public class LOCK_DATA_FIELD {
    /**
     * Constants play the role of enum values. The constructor is private, so only the five
     * constants below exist, with ordinals 0 to 4.
     */
    private final String name;
    public final int ordinal;

    private LOCK_DATA_FIELD(String name, int ordinal) {
        this.name = name;
        this.ordinal = ordinal;
    }

    /**
     * @param val Integer value to compare
     * @return True if values matches else false
     */
    public boolean equals(int val) {
        // Overloads equals rather than overriding equals(Object). Comparing two instances with
        // equals uses reference identity.
        return val == ordinal;
    }

    /**
     * @return Ordinal value of the instance
     */
    public int getValue() {
        return ordinal;
    }

    /**
     * @return String representation of the instance
     */
    public String toString() {
        return this.name;
    }

    /**
     * LOCK_KILL_PASSWORD
     */
    public final static LOCK_DATA_FIELD LOCK_KILL_PASSWORD = new LOCK_DATA_FIELD("LOCK_KILL_PASSWORD", 0);
    /**
     * LOCK_ACCESS_PASSWORD
     */
    public final static LOCK_DATA_FIELD LOCK_ACCESS_PASSWORD = new LOCK_DATA_FIELD("LOCK_ACCESS_PASSWORD", 1);
    /**
     * LOCK_EPC_MEMORY
     */
    public final static LOCK_DATA_FIELD LOCK_EPC_MEMORY = new LOCK_DATA_FIELD("LOCK_EPC_MEMORY", 2);
    /**
     * LOCK_TID_MEMORY
     */
    public final static LOCK_DATA_FIELD LOCK_TID_MEMORY = new LOCK_DATA_FIELD("LOCK_TID_MEMORY", 3);
    /**
     * LOCK_USER_MEMORY
     */
    public final static LOCK_DATA_FIELD LOCK_USER_MEMORY = new LOCK_DATA_FIELD("LOCK_USER_MEMORY", 4);
}
