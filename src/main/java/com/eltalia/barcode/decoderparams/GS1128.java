/*
 * Passed to ReadGS1128 and WriteGS1128; reports SymbologyType.GS1128 and starts enabled.
 */
package com.eltalia.barcode.decoderparams;

import com.eltalia.barcode.decoder.SymbologyType;

public class GS1128 extends SymbologySettings {
    public GS1128() {
        super(SymbologyType.GS1128);
    }
}
