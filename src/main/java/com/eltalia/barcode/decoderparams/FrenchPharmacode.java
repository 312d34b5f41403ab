/*
 * Argument of ReadFrenchPharmacode and WriteFrenchPharmacode; reports
 * SymbologyType.FrenchPharmacode, with enable starting TRUE.
 */
package com.eltalia.barcode.decoderparams;

import com.eltalia.barcode.decoder.SymbologyType;

public class FrenchPharmacode extends SymbologySettings {
    public FrenchPharmacode() {
        super(SymbologyType.FrenchPharmacode);
    }
}
