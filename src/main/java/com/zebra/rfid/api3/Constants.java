package com.zebra.rfid.api3;

/**
 * Names shared by the reader broadcasts.
 */
public class Constants {
    /**
     * Extra of the "available" and "disappeared" local broadcasts: the reader's name.
     */
    public static final String EXTRA_DEVICE = "device";
}
