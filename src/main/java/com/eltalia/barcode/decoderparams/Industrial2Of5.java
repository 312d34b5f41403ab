/*
 * Argument of ReadIndustrial2Of5 and WriteIndustrial2Of5, with or without a profile; enable starts
 * TRUE.
 */
package com.eltalia.barcode.decoderparams;

import com.eltalia.barcode.decoder.SymbologyType;

public class Industrial2Of5 extends SymbologySettings {
    public Industrial2Of5() {
        super(SymbologyType.Industrial2Of5);
    }
}
