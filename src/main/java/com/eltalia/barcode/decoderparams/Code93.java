/*
 * Settings for ReadCode93 and WriteCode93; reports SymbologyType.Code93, with enable starting
 * TRUE.
 */
package com.eltalia.barcode.decoderparams;

import com.eltalia.barcode.decoder.SymbologyType;

public class Code93 extends SymbologySettings {
    public Code93() {
        super(SymbologyType.Code93);
    }
}
