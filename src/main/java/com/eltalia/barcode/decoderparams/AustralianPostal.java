/*
 * Argument of ReadAustralianPostal and WriteAustralianPostal; reports
 * SymbologyType.AustralianPostal and starts enabled.
 */
package com.eltalia.barcode.decoderparams;

import com.eltalia.barcode.decoder.SymbologyType;

public class AustralianPostal extends SymbologySettings {
    public AustralianPostal() {
        super(SymbologyType.AustralianPostal);
    }
}
