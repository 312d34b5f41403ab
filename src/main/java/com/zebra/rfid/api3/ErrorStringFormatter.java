/*
 * Returns the code text unchanged, and a null code gives null.
 */
package com.zebra.rfid.api3;

/**
 * Turns an error code text into the text shown in an exception.
 */
class ErrorStringFormatter {
    static String format(String code) {
        return code;
    }
}
