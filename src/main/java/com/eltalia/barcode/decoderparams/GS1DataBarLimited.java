/*
 * Argument of ReadGS1DataBarLimited and WriteGS1DataBarLimited; reports
 * SymbologyType.GS1DataBarLimited and starts enabled.
 */
package com.eltalia.barcode.decoderparams;

import com.eltalia.barcode.decoder.SymbologyType;

public class GS1DataBarLimited extends SymbologySettings {
    public GS1DataBarLimited() {
        super(SymbologyType.GS1DataBarLimited);
    }
}
