/*
 * Each subclass passes its own SymbologyType to the protected constructor, so the reported type
 * cannot change after construction. enable, by contrast, is a public field that starts at TRUE and
 * that callers set directly.
 */
package com.eltalia.barcode.decoderparams;

import com.eltalia.barcode.decoder.Enable_State;
import com.eltalia.barcode.decoder.SymbologyType;

/**
 * Shape shared by the symbology settings classes: the type they report and whether the symbology
 * is read.
 */
public abstract class SymbologySettings implements SymbologyInterface {
    private final SymbologyType type;
    public Enable_State enable = Enable_State.TRUE;

    protected SymbologySettings(SymbologyType type) {
        this.type = type;
    }

    @Override
    public SymbologyType GetSymbologyType() {
        return type;
    }
}
