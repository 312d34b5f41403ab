/*
 * Passed to ReadQRCode and WriteQRCode; reports SymbologyType.QRCode and starts enabled.
 */
package com.eltalia.barcode.decoderparams;

import com.eltalia.barcode.decoder.SymbologyType;

public class QRCode extends SymbologySettings {
    public QRCode() {
        super(SymbologyType.QRCode);
    }
}
