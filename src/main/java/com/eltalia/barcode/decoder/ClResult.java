/*
 * Order matters: S_OK is ordinal 0, S_ERR 1, Err_NotSupport 2.
 */
package com.eltalia.barcode.decoder;

/**
 * Result of a reader call. The service answers with the ordinal, which ReaderManagerAPI maps back through values().
 */
public enum ClResult {
    S_OK, S_ERR, Err_NotSupport
}
