/*
 * One and NotSupport are the only declared levels of this type.
 */
package com.eltalia.barcode.decoder;

/**
 * How many times a barcode must be read alike before it is reported.
 */
public enum RedundancyLevel {
    One, NotSupport
}
