/*
 * Passed to ReadUKPostal and WriteUKPostal; reports SymbologyType.UKPostal and starts enabled.
 */
package com.eltalia.barcode.decoderparams;

import com.eltalia.barcode.decoder.SymbologyType;

public class UKPostal extends SymbologySettings {
    public UKPostal() {
        super(SymbologyType.UKPostal);
    }
}
