/*
 * Gives one shared ISO14443A reader: getInstance creates it lazily under the class lock and
 * returns the same object afterwards, so init and free always act on one instance.
 */
package com.rscja.deviceapi;

import com.rscja.deviceapi.exception.ConfigurationException;

/**
 * The ISO14443A card reader of the HF module. Only its power (RFIDBase init/free) is used.
 */
public class RFIDWithISO14443A extends RFIDBase {

    private static RFIDWithISO14443A single = null;

    protected RFIDWithISO14443A() throws ConfigurationException {
    }

    public static synchronized RFIDWithISO14443A getInstance() throws ConfigurationException {
        if (single == null) {
            single = new RFIDWithISO14443A();
        }
        return single;
    }
}
