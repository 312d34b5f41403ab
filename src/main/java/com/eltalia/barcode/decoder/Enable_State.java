/*
 * Field defaults here use TRUE for enable and goodReadBeep, and FALSE for keyboardEmulation.
 */
package com.eltalia.barcode.decoder;

/**
 * On/off state of a reader setting; NotSupport where the reader lacks it.
 */
public enum Enable_State {
    TRUE, FALSE, NotSupport
}
