package com.zebra.rfid.api3;

import java.util.TreeMap;

/**
 * This enumeration lists the applicable memory areas for tag operations/trigger etc.
 */
public class MEMORY_BANK {
    /**
     * MEMORY_BANK_RESERVED
     */
    public final static MEMORY_BANK MEMORY_BANK_RESERVED = new MEMORY_BANK("MEMORY_BANK_RESERVED", 0);
    /**
     * MEMORY_BANK_EPC
     */
    public final static MEMORY_BANK MEMORY_BANK_EPC = new MEMORY_BANK("MEMORY_BANK_EPC", 1);
    /**
     * MEMORY_BANK_TID
     */
    public final static MEMORY_BANK MEMORY_BANK_TID = new MEMORY_BANK("MEMORY_BANK_TID", 2);
    /**
     * MEMORY_BANK_USER
     */
    public final static MEMORY_BANK MEMORY_BANK_USER = new MEMORY_BANK("MEMORY_BANK_USER", 3);

    private final String name;
    /**
     * Ordinal value of the instance
     */
    public final int ordinal;

    /**
     * Raw TreeMap keyed by Integer ordinal, holding the four constants.
     */
    private static TreeMap banksByOrdinal;

    static {
        // Static initializers run in textual order. The constants above are already built when
        // this block fills the map. Moving the block above them would store nulls.
        banksByOrdinal = new TreeMap();
        banksByOrdinal.put(new Integer(MEMORY_BANK_RESERVED.ordinal), MEMORY_BANK_RESERVED);
        banksByOrdinal.put(new Integer(MEMORY_BANK_EPC.ordinal), MEMORY_BANK_EPC);
        banksByOrdinal.put(new Integer(MEMORY_BANK_TID.ordinal), MEMORY_BANK_TID);
        banksByOrdinal.put(new Integer(MEMORY_BANK_USER.ordinal), MEMORY_BANK_USER);

    }

    private MEMORY_BANK(String name, int ordinal) {
        this.name = name;
        this.ordinal = ordinal;
    }

    /**
     * Returns the enum value based on the ordinal passed
     * @param idx Ordinal value of the enum value
     * @return Enum Value is returned if found else null returned
     */
    public static MEMORY_BANK GetMemoryBankValue(int idx) {
        // Any ordinal other than 0 to 3 gives null.
        Integer iVal = new Integer(idx);
        MEMORY_BANK memBank = (MEMORY_BANK) banksByOrdinal.get(iVal);
        return memBank;
    }

    /**
     * Returns the enum value based on the name passed
     * @param idx Name of the enum value
     * @return Enum Value is returned if found else null returned
     */
    public static MEMORY_BANK GetMemoryBankValue(String idx) {
        MEMORY_BANK memBank = null;
        // The name is lower-cased with the default locale, so "EPC" and "epc" both match. A null
        // name throws NullPointerException, and an unknown name gives null.
        switch (idx.toLowerCase()) {
            case "reserved":
                // The map returns the same instance as the constant, so references compared with
                // == still match.
                memBank = (MEMORY_BANK) banksByOrdinal.get(new Integer(MEMORY_BANK.MEMORY_BANK_RESERVED.ordinal));
                break;
            case "epc":
                memBank = (MEMORY_BANK) banksByOrdinal.get(new Integer(MEMORY_BANK.MEMORY_BANK_EPC.ordinal));
                break;
            case "tid":
                memBank = (MEMORY_BANK) banksByOrdinal.get(new Integer(MEMORY_BANK.MEMORY_BANK_TID.ordinal));
                break;
            case "user":
                memBank = (MEMORY_BANK) banksByOrdinal.get(new Integer(MEMORY_BANK.MEMORY_BANK_USER.ordinal));
                break;
        }
        return memBank;
    }

    /**
     * @param val Integer value to compare
     * @return True if values matches else false
     */
    public boolean equals(int val) {
        // Overload, not an override of equals(Object). Two MEMORY_BANK objects compare by
        // reference.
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
}
