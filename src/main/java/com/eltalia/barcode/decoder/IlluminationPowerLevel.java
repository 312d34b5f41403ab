/*
 * Ten and NotSupport are the only values; no other level is declared.
 */
package com.eltalia.barcode.decoder;

/**
 * Illumination power used while decoding.
 */
public enum IlluminationPowerLevel {
    Ten, NotSupport
}
