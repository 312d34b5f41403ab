/*
 * Passed to ReadUpcE1 and WriteUpcE1; a class apart from UpcE.
 */
package com.eltalia.barcode.decoderparams;

import com.eltalia.barcode.decoder.SymbologyType;

public class UpcE1 extends SymbologySettings {
    public UpcE1() {
        super(SymbologyType.UpcE1);
    }
}
