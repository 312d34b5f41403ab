/*
 * Settings for ReadCodabar and WriteCodabar; enable starts TRUE, as in every subclass.
 */
package com.eltalia.barcode.decoderparams;

import com.eltalia.barcode.decoder.SymbologyType;

public class Codabar extends SymbologySettings {
    public Codabar() {
        super(SymbologyType.Codabar);
    }
}
