/*
 * goodReadBeep starts as TRUE in every new instance until the caller changes it.
 */
package com.eltalia.barcode.decoderparams;

import com.eltalia.barcode.decoder.Enable_State;

/**
 * How the reader signals a good read.
 */
public class NotificationParams {
    public Enable_State goodReadBeep = Enable_State.TRUE;
}
