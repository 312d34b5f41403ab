/*
 * Passed to ReadMaxiCode and WriteMaxiCode; reports SymbologyType.MaxiCode and starts enabled.
 */
package com.eltalia.barcode.decoderparams;

import com.eltalia.barcode.decoder.SymbologyType;

public class MaxiCode extends SymbologySettings {
    public MaxiCode() {
        super(SymbologyType.MaxiCode);
    }
}
