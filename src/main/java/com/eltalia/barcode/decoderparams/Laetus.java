/*
 * Passed to ReadLaetus and WriteLaetus; reports SymbologyType.Laetus and starts enabled.
 */
package com.eltalia.barcode.decoderparams;

import com.eltalia.barcode.decoder.SymbologyType;

public class Laetus extends SymbologySettings {
    public Laetus() {
        super(SymbologyType.Laetus);
    }
}
