package com.seldaren.zxing;

/**
 * A point of interest found while decoding, as {@link ResultPointCallback} receives it.
 */
public class ResultPoint {
}
