/*
 * Argument of ReadGS1DataBarExpanded and WriteGS1DataBarExpanded; one of three separate DataBar
 * classes.
 */
package com.eltalia.barcode.decoderparams;

import com.eltalia.barcode.decoder.SymbologyType;

public class GS1DataBarExpanded extends SymbologySettings {
    public GS1DataBarExpanded() {
        super(SymbologyType.GS1DataBarExpanded);
    }
}
