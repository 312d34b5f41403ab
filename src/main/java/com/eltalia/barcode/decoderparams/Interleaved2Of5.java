/*
 * Argument of ReadInterleaved2Of5 and WriteInterleaved2Of5, with or without a profile; enable
 * starts TRUE.
 */
package com.eltalia.barcode.decoderparams;

import com.eltalia.barcode.decoder.SymbologyType;

public class Interleaved2Of5 extends SymbologySettings {
    public Interleaved2Of5() {
        super(SymbologyType.Interleaved2Of5);
    }
}
