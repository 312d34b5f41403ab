/*
 * Represents the supported communication standards as a fixed set of constants, each pairing a
 * name with an integer code from 0 to 9. A static map from code to constant lets
 * GetCommunicationStandard turn a raw code back into its constant, while getValue and the public
 * ordinal field give the code for a constant. The constructor is private, so the ten constants
 * declared here are the only instances and can be compared by identity.
 */
package com.zebra.rfid.api3;

import java.util.TreeMap;

/**
 * Defines communication standard
 */
public class COMMUNICATION_STANDARD {
    public static final COMMUNICATION_STANDARD AUSTRALIA_LIPD_1W = new COMMUNICATION_STANDARD("AUSTRALIA_LIPD_1W", 4);
    public static final COMMUNICATION_STANDARD AUSTRALIA_LIPD_4W = new COMMUNICATION_STANDARD("AUSTRALIA_LIPD_4W", 5);
    public static final COMMUNICATION_STANDARD ETSI_300_220 = new COMMUNICATION_STANDARD("ETSI_300_220", 3);
    public static final COMMUNICATION_STANDARD ETSI_302_208 = new COMMUNICATION_STANDARD("ETSI_302_208", 2);
    public static final COMMUNICATION_STANDARD HONGKONG_OFTA_1049 = new COMMUNICATION_STANDARD("HONGKONG_OFTA_1049", 7);
    public static final COMMUNICATION_STANDARD JAPAN_ARIB_STD_T89 = new COMMUNICATION_STANDARD("JAPAN_ARIB_STD_T89", 6);
    public static final COMMUNICATION_STANDARD KOREA_MIC_ARTICLE_5_2 = new COMMUNICATION_STANDARD("KOREA_MIC_ARTICLE_5_2", 9);
    public static final COMMUNICATION_STANDARD TAIWAN_DGT_LP0002 = new COMMUNICATION_STANDARD("TAIWAN_DGT_LP0002", 8);
    public static final COMMUNICATION_STANDARD UNSPECIFIED = new COMMUNICATION_STANDARD("UNSPECIFIED", 0);
    public static final COMMUNICATION_STANDARD US_FCC_PART_15 = new COMMUNICATION_STANDARD("US_FCC_PART_15", 1);
    /**
     * Keyed by boxed integer code and filled in the static block below. Static initialization
     * follows textual order, so the constants are built first, then this map is created, then the
     * block adds each constant to it.
     */
    private static TreeMap ordinalMap = new TreeMap();
    private final String name;
    /**
     * The code used by the reader, not the declaration position: AUSTRALIA_LIPD_1W is declared
     * first yet carries 4.
     */
    public final int ordinal;

    private COMMUNICATION_STANDARD(String name, int ordinal) {
        this.name = name;
        this.ordinal = ordinal;
    }

    static {
        ordinalMap.put(new Integer(UNSPECIFIED.ordinal), UNSPECIFIED);
        ordinalMap.put(new Integer(US_FCC_PART_15.ordinal), US_FCC_PART_15);
        ordinalMap.put(new Integer(ETSI_302_208.ordinal), ETSI_302_208);
        ordinalMap.put(new Integer(ETSI_300_220.ordinal), ETSI_300_220);
        ordinalMap.put(new Integer(AUSTRALIA_LIPD_1W.ordinal), AUSTRALIA_LIPD_1W);
        ordinalMap.put(new Integer(AUSTRALIA_LIPD_4W.ordinal), AUSTRALIA_LIPD_4W);
        ordinalMap.put(new Integer(JAPAN_ARIB_STD_T89.ordinal), JAPAN_ARIB_STD_T89);
        ordinalMap.put(new Integer(HONGKONG_OFTA_1049.ordinal), HONGKONG_OFTA_1049);
        ordinalMap.put(new Integer(TAIWAN_DGT_LP0002.ordinal), TAIWAN_DGT_LP0002);
        ordinalMap.put(new Integer(KOREA_MIC_ARTICLE_5_2.ordinal), KOREA_MIC_ARTICLE_5_2);
    }

    /**
     * Method to get com.zebra.rfid.api3.COMMUNICATION_STANDARD object from value
     *
     * @param aValue integer value
     *               UNSPECIFIED             = 0
     *               US_FCC_PART_15          = 1
     *               ETSI_302_208            = 2
     *               ETSI_300_220            = 3
     *               AUSTRALIA_LIPD_1W       = 4
     *               AUSTRALIA_LIPD_4W       = 5
     *               JAPAN_ARIB_STD_T89      = 6
     *               HONGKONG_OFTA_1049      = 7
     *               TAIWAN_DGT_LP0002       = 8
     *               KOREA_MIC_ARTICLE_5_2   = 9
     * @return COMMUNICATION_STANDARD object for a value
     */
    public static COMMUNICATION_STANDARD GetCommunicationStandard(int aValue) {
        // Codes with no constant, such as 10 or -1, find no entry and yield null.
        return (COMMUNICATION_STANDARD) ordinalMap.get(new Integer(aValue));
    }

    /**
     * Method to compare the value with com.zebra.rfid.api3.COMMUNICATION_STANDARD object
     *
     * @param val integer value
     * @return boolean true on match
     */
    public boolean equals(int val) {
        // Takes an int, so it overloads rather than overrides Object.equals; for example,
        // equals(2) is true only for ETSI_302_208.
        return val == this.ordinal;
    }

    /**
     * Method to get the integer value for a com.zebra.rfid.api3.COMMUNICATION_STANDARD object
     *
     * @return integer value
     */
    public int getValue() {
        return this.ordinal;
    }

    @Override
    public String toString() {
        // Returns the constant's name, for example "US_FCC_PART_15" for code 1.
        return this.name;
    }
}
