/*
 * Passed to ReadISBT128 and WriteISBT128; enable starts TRUE.
 */
package com.eltalia.barcode.decoderparams;

import com.eltalia.barcode.decoder.SymbologyType;

public class ISBT128 extends SymbologySettings {
    public ISBT128() {
        super(SymbologyType.ISBT128);
    }
}
