package com.seldaren.zxing;

/**
 * Thrown when a barcode is found but its checksum fails.
 */
public class ChecksumException extends ReaderException {
}
