/*
 * Passed to ReadDotCode and WriteDotCode; reports SymbologyType.DotCode and starts enabled.
 */
package com.eltalia.barcode.decoderparams;

import com.eltalia.barcode.decoder.SymbologyType;

public class DotCode extends SymbologySettings {
    public DotCode() {
        super(SymbologyType.DotCode);
    }
}
