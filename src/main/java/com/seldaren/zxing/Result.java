package com.seldaren.zxing;

/**
 * A decoded result, as {@link Reader#decode} returns it.
 */
public class Result {
}
