package com.zebra.rfid.api3;

/**
 * This enumeration lists the applicable lock privileges for each applicable memory location in the tag.
 */
public class LOCK_PRIVILEGE {
    /**
     * @param val Integer value to compare
     * @return True if values matches else false
     */
    public boolean equals(int val) {
        // Overload, not an override of equals(Object). Compare instances by reference or through
        // getValue.
        return val == ordinal;
    }

    private final String name;
    /**
     * @return Ordinal value of the instance
     */
    public int getValue() {
        return ordinal;
    }

    /**
     * Fixed ordinals 0 to 4 identify each privilege. Changing a value changes what getValue
     * reports for that constant.
     */
    public final int ordinal;

    private LOCK_PRIVILEGE(String name, int ordinal) {
        this.name = name;
        this.ordinal = ordinal;
    }

    /**
     * @return String representation of the instance
     */
    public String toString() {
        return this.name;
    }

    /**
     * LOCK_PRIVILEGE_NONE
     */
    public final static LOCK_PRIVILEGE LOCK_PRIVILEGE_NONE = new LOCK_PRIVILEGE("LOCK_PRIVILEGE_NONE", 0);
    /**
     * LOCK_PRIVILEGE_READ_WRITE
     */
    public final static LOCK_PRIVILEGE LOCK_PRIVILEGE_READ_WRITE = new LOCK_PRIVILEGE("LOCK_PRIVILEGE_READ_WRITE", 1);
    /**
     * LOCK_PRIVILEGE_PERMA_LOCK
     */
    public final static LOCK_PRIVILEGE LOCK_PRIVILEGE_PERMA_LOCK = new LOCK_PRIVILEGE("LOCK_PRIVILEGE_PERMA_LOCK", 2);
    /**
     * LOCK_PRIVILEGE_PERMA_UNLOCK
     */
    public final static LOCK_PRIVILEGE LOCK_PRIVILEGE_PERMA_UNLOCK = new LOCK_PRIVILEGE("LOCK_PRIVILEGE_PERMA_UNLOCK", 3);
    /**
     * LOCK_PRIVILEGE_UNLOCK
     */
    public final static LOCK_PRIVILEGE LOCK_PRIVILEGE_UNLOCK = new LOCK_PRIVILEGE("LOCK_PRIVILEGE_UNLOCK", 4);
}
