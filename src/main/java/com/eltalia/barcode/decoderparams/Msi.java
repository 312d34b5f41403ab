/*
 * Passed to ReadMsi and WriteMsi; reports SymbologyType.Msi and starts enabled.
 */
package com.eltalia.barcode.decoderparams;

import com.eltalia.barcode.decoder.SymbologyType;

public class Msi extends SymbologySettings {
    public Msi() {
        super(SymbologyType.Msi);
    }
}
