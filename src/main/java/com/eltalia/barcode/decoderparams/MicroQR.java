/*
 * Passed to ReadMicroQR and WriteMicroQR; a class apart from QRCode.
 */
package com.eltalia.barcode.decoderparams;

import com.eltalia.barcode.decoder.SymbologyType;

public class MicroQR extends SymbologySettings {
    public MicroQR() {
        super(SymbologyType.MicroQR);
    }
}
