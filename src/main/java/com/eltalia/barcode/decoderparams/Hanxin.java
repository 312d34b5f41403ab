/*
 * Passed to ReadHanxin and WriteHanxin; reports SymbologyType.Hanxin and starts enabled.
 */
package com.eltalia.barcode.decoderparams;

import com.eltalia.barcode.decoder.SymbologyType;

public class Hanxin extends SymbologySettings {
    public Hanxin() {
        super(SymbologyType.Hanxin);
    }
}
