/*
 * Defines three typesafe mode constants. The private constructor keeps these the only instances,
 * so they are compared by reference and carry no value of their own.
 */
package com.belnozo.RFIDLibrary;

/** When the reader reports tags */
public final class DLRFIDEventMode
{
    public static final DLRFIDEventMode READCYCLE_MODE = new DLRFIDEventMode();
    public static final DLRFIDEventMode TIME_MODE = new DLRFIDEventMode();
    public static final DLRFIDEventMode NOEVENT_MODE = new DLRFIDEventMode();

    private DLRFIDEventMode()
    {
    }
}
