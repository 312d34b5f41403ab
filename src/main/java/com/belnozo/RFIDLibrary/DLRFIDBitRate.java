/*
 * Defines a closed set of air-link settings as typesafe constants. The private constructor makes
 * these thirteen instances the only ones that can exist, so callers compare them with ==. The
 * instances carry no fields or ordinal, so any mapping to a numeric code has to be done by whoever
 * receives them, keyed on identity.
 */
package com.belnozo.RFIDLibrary;

/** Air link modulation and bit rates (the reader maps them to codes 1-8 and 10-14) */
public final class DLRFIDBitRate
{
    public static final DLRFIDBitRate DSB_ASK_FM0_TX10RX40 = new DLRFIDBitRate();
    public static final DLRFIDBitRate DSB_ASK_FM0_TX40RX40 = new DLRFIDBitRate();
    public static final DLRFIDBitRate DSB_ASK_FM0_TX40RX160 = new DLRFIDBitRate();
    public static final DLRFIDBitRate DSB_ASK_FM0_TX160RX400 = new DLRFIDBitRate();
    public static final DLRFIDBitRate DSB_ASK_M2_TX40RX160 = new DLRFIDBitRate();
    public static final DLRFIDBitRate PR_ASK_M4_TX40RX250 = new DLRFIDBitRate();
    public static final DLRFIDBitRate PR_ASK_M4_TX40RX300 = new DLRFIDBitRate();
    public static final DLRFIDBitRate PR_ASK_M2_TX40RX250 = new DLRFIDBitRate();
    public static final DLRFIDBitRate DSB_ASK_M4_TX40RX256 = new DLRFIDBitRate();
    public static final DLRFIDBitRate PR_ASK_M4_TX40RX320 = new DLRFIDBitRate();
    public static final DLRFIDBitRate PR_ASK_FM0_TX40RX640 = new DLRFIDBitRate();
    public static final DLRFIDBitRate PR_ASK_M4_TX80RX320 = new DLRFIDBitRate();
    public static final DLRFIDBitRate PR_ASK_M4_TX40RX256 = new DLRFIDBitRate();

    /**
     * Private so no instance beyond the constants above can be made; the constants alone define
     * the valid values.
     */
    private DLRFIDBitRate()
    {
    }
}
