/*
 * Passed to ReadUpcA and WriteUpcA; reports SymbologyType.UpcA and starts enabled.
 */
package com.eltalia.barcode.decoderparams;

import com.eltalia.barcode.decoder.SymbologyType;

public class UpcA extends SymbologySettings {
    public UpcA() {
        super(SymbologyType.UpcA);
    }
}
