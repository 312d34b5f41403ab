package com.seldaren.zxing;

/**
 * The barcode formats that a {@link Writer} encodes.
 */
public enum BarcodeFormat {
}
