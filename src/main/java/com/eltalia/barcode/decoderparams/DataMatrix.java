/*
 * Passed to ReadDataMatrix and WriteDataMatrix; enable starts TRUE.
 */
package com.eltalia.barcode.decoderparams;

import com.eltalia.barcode.decoder.SymbologyType;

public class DataMatrix extends SymbologySettings {
    public DataMatrix() {
        super(SymbologyType.DataMatrix);
    }
}
