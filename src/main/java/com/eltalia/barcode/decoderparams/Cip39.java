/*
 * Passed to ReadCip39 and WriteCip39; its reported type is SymbologyType.Cip39.
 */
package com.eltalia.barcode.decoderparams;

import com.eltalia.barcode.decoder.SymbologyType;

public class Cip39 extends SymbologySettings {
    public Cip39() {
        super(SymbologyType.Cip39);
    }
}
