package com.seldaren.zxing;

/**
 * The kinds of hint that {@link Writer#encode(String, BarcodeFormat, int, int, java.util.Map)} takes.
 */
public enum EncodeHintType {
}
