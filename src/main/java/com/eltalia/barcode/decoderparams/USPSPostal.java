/*
 * Passed to ReadUSPSPostal and WriteUSPSPostal; a class apart from USPostal.
 */
package com.eltalia.barcode.decoderparams;

import com.eltalia.barcode.decoder.SymbologyType;

public class USPSPostal extends SymbologySettings {
    public USPSPostal() {
        super(SymbologyType.USPSPostal);
    }
}
