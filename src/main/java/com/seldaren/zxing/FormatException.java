package com.seldaren.zxing;

/**
 * Thrown when a barcode is found but does not follow its format.
 */
public class FormatException extends ReaderException {
}
