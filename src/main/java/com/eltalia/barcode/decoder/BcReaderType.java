/*
 * The int valueOf overloads the built-in valueOf(String) and finds a code by scanning values().
 */
package com.eltalia.barcode.decoder;

/**
 * Kind of scan engine, as the service reports it by number.
 */
public enum BcReaderType {
    None(0), Laser(1), Imager(2);

    private final int code;

    BcReaderType(int code) {
        this.code = code;
    }

    /**
     * Maps the service's number to its type; a number no type has gives None.
     */
    public static BcReaderType valueOf(int code) {
        for (BcReaderType t : values()) {
            if (t.code == code) {
                return t;
            }
        }
        // Code 0 and unknown codes both land on None, e.g. 2 gives Imager but 7 gives None.
        return None;
    }
}
