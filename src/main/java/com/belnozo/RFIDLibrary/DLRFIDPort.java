/*
 * Fixed set of transport constants compared by identity; the private constructor stops any other
 * instance being made.
 */
package com.belnozo.RFIDLibrary;

/** Transport used to reach the reader */
public final class DLRFIDPort
{
    public static final DLRFIDPort DLRFID_TCP = new DLRFIDPort();
    public static final DLRFIDPort DLRFID_BT = new DLRFIDPort();
    public static final DLRFIDPort DLRFID_RS232 = new DLRFIDPort();

    private DLRFIDPort()
    {
    }
}
