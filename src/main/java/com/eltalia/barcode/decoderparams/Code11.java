/*
 * Passed to ReadCode11 and WriteCode11; reports SymbologyType.Code11 and starts enabled.
 */
package com.eltalia.barcode.decoderparams;

import com.eltalia.barcode.decoder.SymbologyType;

public class Code11 extends SymbologySettings {
    public Code11() {
        super(SymbologyType.Code11);
    }
}
