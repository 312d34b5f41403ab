/*
 * Passed to ReadKorean3Of5 and WriteKorean3Of5, with or without a profile.
 */
package com.eltalia.barcode.decoderparams;

import com.eltalia.barcode.decoder.SymbologyType;

public class Korean3Of5 extends SymbologySettings {
    public Korean3Of5() {
        super(SymbologyType.Korean3Of5);
    }
}
