/*
 * Checked exception carrying only a message, so callers must catch or declare it.
 */
package com.rscja.deviceapi.exception;

/**
 * Thrown when barcode content does not fit the barcode type the printer is asked for.
 */
public class PrinterBarcodeInvalidException extends Exception {

    public PrinterBarcodeInvalidException(String message) {
        super(message);
    }
}
