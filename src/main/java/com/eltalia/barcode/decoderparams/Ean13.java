/*
 * Passed to ReadEan13 and WriteEan13; reports SymbologyType.Ean13 and starts enabled.
 */
package com.eltalia.barcode.decoderparams;

import com.eltalia.barcode.decoder.SymbologyType;

public class Ean13 extends SymbologySettings {
    public Ean13() {
        super(SymbologyType.Ean13);
    }
}
