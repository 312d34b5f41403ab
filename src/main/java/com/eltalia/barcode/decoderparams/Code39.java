/*
 * Passed to ReadCode39 and WriteCode39, with or without a profile; starts enabled.
 */
package com.eltalia.barcode.decoderparams;

import com.eltalia.barcode.decoder.SymbologyType;

public class Code39 extends SymbologySettings {
    public Code39() {
        super(SymbologyType.Code39);
    }
}
