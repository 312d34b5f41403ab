/*
 * Passed to ReadUccCoupon and WriteUccCoupon; reports SymbologyType.UccCoupon and starts enabled.
 */
package com.eltalia.barcode.decoderparams;

import com.eltalia.barcode.decoder.SymbologyType;

public class UccCoupon extends SymbologySettings {
    public UccCoupon() {
        super(SymbologyType.UccCoupon);
    }
}
