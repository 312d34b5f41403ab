/*
 * Passed to ReadUSPostal and WriteUSPostal; a class apart from USPSPostal.
 */
package com.eltalia.barcode.decoderparams;

import com.eltalia.barcode.decoder.SymbologyType;

public class USPostal extends SymbologySettings {
    public USPostal() {
        super(SymbologyType.USPostal);
    }
}
