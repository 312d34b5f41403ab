/*
 * Declaration order sets the iteration order of any EnumMap keyed by it, such as Decoders.states,
 * and each constant is what its matching settings class returns from GetSymbologyType.
 */
package com.eltalia.barcode.decoder;

/**
 * Symbology a settings object belongs to; each constant is named as its class in decoderparams.
 */
public enum SymbologyType {
    AustralianPostal, Aztec, Chinese2Of5, Cip39, Codabar, Code11, Code128, Code39, Code93,
    Composite, DataMatrix, DotCode, DutchPostal, Ean13, Ean8, FrenchPharmacode, GS1128,
    GS1DataBar14, GS1DataBarExpanded, GS1DataBarLimited, Hanxin, ISBT128, Industrial2Of5,
    Interleaved2Of5, JapanPostal, Korean3Of5, Laetus, MRZ, Matrix2Of5, MaxiCode, MicroPDF417,
    MicroQR, Msi, PDF417, Plessey, QRCode, Telepen, TriopticCode39, UKPostal, UPUFICSPostal,
    USPSPostal, USPostal, UccCoupon, UpcA, UpcE, UpcE1
}
