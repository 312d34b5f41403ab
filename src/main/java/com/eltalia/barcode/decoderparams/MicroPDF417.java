/*
 * Passed to ReadMicroPDF417 and WriteMicroPDF417; a class apart from PDF417.
 */
package com.eltalia.barcode.decoderparams;

import com.eltalia.barcode.decoder.SymbologyType;

public class MicroPDF417 extends SymbologySettings {
    public MicroPDF417() {
        super(SymbologyType.MicroPDF417);
    }
}
