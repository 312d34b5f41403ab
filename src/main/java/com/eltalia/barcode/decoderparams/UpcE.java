/*
 * Passed to ReadUpcE and WriteUpcE; a class apart from UpcE1.
 */
package com.eltalia.barcode.decoderparams;

import com.eltalia.barcode.decoder.SymbologyType;

public class UpcE extends SymbologySettings {
    public UpcE() {
        super(SymbologyType.UpcE);
    }
}
