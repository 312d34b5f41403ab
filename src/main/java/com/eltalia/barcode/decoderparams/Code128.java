/*
 * Used only by the Profile_V3 calls, which add an apiVersion string.
 */
package com.eltalia.barcode.decoderparams;

import com.eltalia.barcode.decoder.SymbologyType;

public class Code128 extends SymbologySettings {
    public Code128() {
        super(SymbologyType.Code128);
    }
}
