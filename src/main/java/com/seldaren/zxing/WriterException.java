package com.seldaren.zxing;

/**
 * Thrown when contents cannot be encoded.
 */
public class WriterException extends Exception {
}
