/*
 * Passed to ReadEan8 and WriteEan8; reports SymbologyType.Ean8 and starts enabled.
 */
package com.eltalia.barcode.decoderparams;

import com.eltalia.barcode.decoder.SymbologyType;

public class Ean8 extends SymbologySettings {
    public Ean8() {
        super(SymbologyType.Ean8);
    }
}
