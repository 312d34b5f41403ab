/*
 * Passed to ReadComposite and WriteComposite; reports SymbologyType.Composite and starts enabled.
 */
package com.eltalia.barcode.decoderparams;

import com.eltalia.barcode.decoder.SymbologyType;

public class Composite extends SymbologySettings {
    public Composite() {
        super(SymbologyType.Composite);
    }
}
