/*
 * Normal and NotSupport are the only constants a caller can pass.
 */
package com.eltalia.barcode.decoder;

/**
 * Gap allowed between characters of a barcode.
 */
public enum InterCharacterGapSize {
    Normal, NotSupport
}
