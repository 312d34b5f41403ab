/*
 * Passed to ReadChinese2Of5 and WriteChinese2Of5, with or without a profile; starts enabled.
 */
package com.eltalia.barcode.decoderparams;

import com.eltalia.barcode.decoder.SymbologyType;

public class Chinese2Of5 extends SymbologySettings {
    public Chinese2Of5() {
        super(SymbologyType.Chinese2Of5);
    }
}
