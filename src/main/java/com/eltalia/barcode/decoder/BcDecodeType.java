/*
 * Unknown is its only constant, so every value of this type is Unknown.
 */
package com.eltalia.barcode.decoder;

/**
 * Symbology of one decoded barcode, as held by ReaderDataStruct.
 */
public enum BcDecodeType {
    Unknown
}
