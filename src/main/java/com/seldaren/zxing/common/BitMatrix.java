package com.seldaren.zxing.common;

/**
 * The grid of modules that a {@link com.seldaren.zxing.Writer} encodes.
 */
public class BitMatrix {
}
