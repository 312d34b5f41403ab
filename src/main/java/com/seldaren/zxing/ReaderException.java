package com.seldaren.zxing;

/**
 * Thrown when an image cannot be decoded.
 */
public class ReaderException extends Exception {
}
