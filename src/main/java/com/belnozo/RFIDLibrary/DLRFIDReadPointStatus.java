/*
 * Three antenna condition constants, each its own instance, to be compared by reference; no
 * further values can be created.
 */
package com.belnozo.RFIDLibrary;

/** Antenna (read point) condition */
public final class DLRFIDReadPointStatus
{
    public static final DLRFIDReadPointStatus STATUS_GOOD = new DLRFIDReadPointStatus();
    public static final DLRFIDReadPointStatus STATUS_POOR = new DLRFIDReadPointStatus();
    public static final DLRFIDReadPointStatus STATUS_BAD = new DLRFIDReadPointStatus();

    private DLRFIDReadPointStatus()
    {
    }
}
