/*
 * Wide and NotSupport are the only angles this type can hold.
 */
package com.eltalia.barcode.decoder;

/**
 * Width of the scan angle.
 */
public enum ScanAngleType {
    Wide, NotSupport
}
