/*
 * Passed to ReadMRZ and WriteMRZ; reports SymbologyType.MRZ and starts enabled.
 */
package com.eltalia.barcode.decoderparams;

import com.eltalia.barcode.decoder.SymbologyType;

public class MRZ extends SymbologySettings {
    public MRZ() {
        super(SymbologyType.MRZ);
    }
}
