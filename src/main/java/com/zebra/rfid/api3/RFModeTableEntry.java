/*
 * Package-private record of one mode's numeric link values and enumerated settings, with no
 * methods.
 */
package com.zebra.rfid.api3;

/**
 * One RF mode (link profile) of the reader.
 */
public class RFModeTableEntry {
    int modeIndex;
    int bdrValue;
    boolean epcHagTcConformance;
    int minTariValue;
    int maxTariValue;
    int stepTariValue;
    int pieValue;
    MODULATION modulation;
    DIVIDE_RATIO divideRatio;
    FORWARD_LINK_MODULATION forwardLinkModulation;
    SPECTRAL_MASK_INDICATOR spectralMaskIndicator;
}
