package com.seldaren.zxing;

/**
 * The image that a {@link Reader} decodes.
 */
public class BinaryBitmap {
}
