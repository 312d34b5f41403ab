/*
 * Passed to ReadUPUFICSPostal and WriteUPUFICSPostal; enable starts TRUE.
 */
package com.eltalia.barcode.decoderparams;

import com.eltalia.barcode.decoder.SymbologyType;

public class UPUFICSPostal extends SymbologySettings {
    public UPUFICSPostal() {
        super(SymbologyType.UPUFICSPostal);
    }
}
