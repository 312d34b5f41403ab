/*
 * Passed to ReadMatrix2Of5 and WriteMatrix2Of5; enable starts TRUE.
 */
package com.eltalia.barcode.decoderparams;

import com.eltalia.barcode.decoder.SymbologyType;

public class Matrix2Of5 extends SymbologySettings {
    public Matrix2Of5() {
        super(SymbologyType.Matrix2Of5);
    }
}
