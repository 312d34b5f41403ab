/*
 * Zero and NotSupport are the only levels this type can hold.
 */
package com.eltalia.barcode.decoder;

/**
 * Decode security level.
 */
public enum SecurityLevel {
    Zero, NotSupport
}
