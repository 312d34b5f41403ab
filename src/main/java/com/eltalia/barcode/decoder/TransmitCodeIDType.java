/*
 * Holds None and NotSupport only; None is a constant, distinct from null.
 */
package com.eltalia.barcode.decoder;

/**
 * Code ID character sent before the data.
 */
public enum TransmitCodeIDType {
    None, NotSupport
}
