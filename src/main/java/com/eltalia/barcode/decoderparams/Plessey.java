/*
 * Passed to ReadPlessey and WritePlessey; enable starts TRUE.
 */
package com.eltalia.barcode.decoderparams;

import com.eltalia.barcode.decoder.SymbologyType;

public class Plessey extends SymbologySettings {
    public Plessey() {
        super(SymbologyType.Plessey);
    }
}
