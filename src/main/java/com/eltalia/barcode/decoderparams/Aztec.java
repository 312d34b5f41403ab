/*
 * Passed to ReadAztec and WriteAztec; reports SymbologyType.Aztec, with enable starting TRUE.
 */
package com.eltalia.barcode.decoderparams;

import com.eltalia.barcode.decoder.SymbologyType;

public class Aztec extends SymbologySettings {
    public Aztec() {
        super(SymbologyType.Aztec);
    }
}
