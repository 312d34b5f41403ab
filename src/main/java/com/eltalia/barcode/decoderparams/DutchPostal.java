/*
 * Settings for ReadDutchPostal and WriteDutchPostal; enable starts TRUE.
 */
package com.eltalia.barcode.decoderparams;

import com.eltalia.barcode.decoder.SymbologyType;

public class DutchPostal extends SymbologySettings {
    public DutchPostal() {
        super(SymbologyType.DutchPostal);
    }
}
