package com.seldaren.zxing;

/**
 * The kinds of hint that {@link Reader#decode(BinaryBitmap, java.util.Map)} takes.
 */
public enum DecodeHintType {
}
