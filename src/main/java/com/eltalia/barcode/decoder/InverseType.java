/*
 * Declares RegularOnly and NotSupport, the only two values it can take.
 */
package com.eltalia.barcode.decoder;

/**
 * Which contrast the reader decodes: regular, inverse or both.
 */
public enum InverseType {
    RegularOnly, NotSupport
}
