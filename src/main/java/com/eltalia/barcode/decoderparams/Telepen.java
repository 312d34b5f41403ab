/*
 * Passed to ReadTelepen and WriteTelepen; reports SymbologyType.Telepen and starts enabled.
 */
package com.eltalia.barcode.decoderparams;

import com.eltalia.barcode.decoder.SymbologyType;

public class Telepen extends SymbologySettings {
    public Telepen() {
        super(SymbologyType.Telepen);
    }
}
