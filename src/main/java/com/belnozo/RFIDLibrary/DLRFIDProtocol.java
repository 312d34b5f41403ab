/*
 * Tag protocol constants as a closed set of singleton instances, compared with == since the class
 * adds no fields, equals or ordinal; the private constructor keeps the set fixed.
 */
package com.belnozo.RFIDLibrary;

/** Tag air protocol */
public final class DLRFIDProtocol
{
    public static final DLRFIDProtocol DLRFID_ISO18000_6b = new DLRFIDProtocol();
    public static final DLRFIDProtocol DLRFID_EPC_C1G1 = new DLRFIDProtocol();
    public static final DLRFIDProtocol DLRFID_ISO18000_6a = new DLRFIDProtocol();
    public static final DLRFIDProtocol DLRFID_EPC_C1G2 = new DLRFIDProtocol();
    public static final DLRFIDProtocol DLRFID_MULTYPROTOCOL = new DLRFIDProtocol();
    public static final DLRFIDProtocol DLRFID_EPC119 = new DLRFIDProtocol();

    private DLRFIDProtocol()
    {
    }
}
