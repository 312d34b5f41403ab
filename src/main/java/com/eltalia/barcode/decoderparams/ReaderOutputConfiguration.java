/*
 * Every new instance has keyboardEmulation set to FALSE until the caller sets it otherwise.
 */
package com.eltalia.barcode.decoderparams;

import com.eltalia.barcode.decoder.Enable_State;

/**
 * Where decoded data goes besides the callback broadcast.
 */
public class ReaderOutputConfiguration {
    public Enable_State keyboardEmulation = Enable_State.FALSE;
}
