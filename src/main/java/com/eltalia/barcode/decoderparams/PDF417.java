/*
 * Passed to ReadPDF417 and WritePDF417; reports SymbologyType.PDF417 and starts enabled.
 */
package com.eltalia.barcode.decoderparams;

import com.eltalia.barcode.decoder.SymbologyType;

public class PDF417 extends SymbologySettings {
    public PDF417() {
        super(SymbologyType.PDF417);
    }
}
