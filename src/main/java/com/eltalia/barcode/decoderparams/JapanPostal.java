/*
 * Passed to ReadJapanPostal and WriteJapanPostal; reports SymbologyType.JapanPostal and starts
 * enabled.
 */
package com.eltalia.barcode.decoderparams;

import com.eltalia.barcode.decoder.SymbologyType;

public class JapanPostal extends SymbologySettings {
    public JapanPostal() {
        super(SymbologyType.JapanPostal);
    }
}
