/*
 * Implemented by SymbologySettings, which returns the type fixed by each subclass's constructor.
 */
package com.eltalia.barcode.decoderparams;

import com.eltalia.barcode.decoder.SymbologyType;

/**
 * Settings of one symbology; ReaderManager routes them by the type they report.
 */
public interface SymbologyInterface {
    SymbologyType GetSymbologyType();
}
