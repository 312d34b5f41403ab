/*
 * Argument of ReadTriopticCode39 and WriteTriopticCode39; a class apart from Code39, starting
 * enabled.
 */
package com.eltalia.barcode.decoderparams;

import com.eltalia.barcode.decoder.SymbologyType;

public class TriopticCode39 extends SymbologySettings {
    public TriopticCode39() {
        super(SymbologyType.TriopticCode39);
    }
}
