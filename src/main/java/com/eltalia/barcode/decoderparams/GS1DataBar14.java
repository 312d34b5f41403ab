/*
 * Passed to ReadGS1DataBar14 and WriteGS1DataBar14; kept separate from the other two DataBar
 * variants.
 */
package com.eltalia.barcode.decoderparams;

import com.eltalia.barcode.decoder.SymbologyType;

public class GS1DataBar14 extends SymbologySettings {
    public GS1DataBar14() {
        super(SymbologyType.GS1DataBar14);
    }
}
