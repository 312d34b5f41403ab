package com.seldaren.zxing;

/**
 * Thrown when no barcode is found in the image.
 */
public class NotFoundException extends ReaderException {
}
