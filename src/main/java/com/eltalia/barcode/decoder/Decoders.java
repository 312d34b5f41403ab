/*
 * Each new instance starts with an empty EnumMap, which leaves every decoder as the reader has it.
 */
package com.eltalia.barcode.decoder;

import java.util.EnumMap;

/**
 * Enables or disables decoders, one state per symbology. A symbology left out keeps the state the
 * reader has.
 */
public class Decoders {
    public EnumMap<SymbologyType, Enable_State> states = new EnumMap<>(SymbologyType.class);
}
