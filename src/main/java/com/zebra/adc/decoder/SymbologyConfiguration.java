/*
 * Stamps the symbology id onto the given SymbologyConfig and passes it to the Decoder_2, turning a
 * DecoderException into a false result.
 */
package com.zebra.adc.decoder;

import com.hsm.barcode.DecoderException;
import com.hsm.barcode.Decoder_2;
import com.hsm.barcode.SymbologyConfig;

/**
 * Hands per-symbology settings (the flags of a SymbologyConfig) to the soft decoder.
 */
public class SymbologyConfiguration {

	/**
	 * The soft decoder's symbology ids, numbered by ordinal.
	 */
	public enum BarcodeSymbologyID {
		SYM_AZTEC, SYM_CODABAR, SYM_CODE11, SYM_CODE128, SYM_CODE39, SYM_CODE93, SYM_COMPOSITE,
		SYM_DATAMATRIX, SYM_EAN8, SYM_EAN13, SYM_INT25, SYM_MAXICODE, SYM_MICROPDF, SYM_PDF417,
		SYM_QR, SYM_RSS, SYM_TRIOPTIC, SYM_UPCE0, SYM_UPCE1, SYM_UPCA, SYM_MATRIX25, SYM_STRT25,
		SYM_TELEPEN, SYM_HANXIN, SYM_GS1_128, SYM_ISBT, SYM_CODABLOCK, SYM_CHINAPOST, SYM_MSI
	}

	/**
	 * @return true when the decoder took the settings
	 */
	public boolean SetSymbologySettings(Decoder_2 decoder, BarcodeSymbologyID id, SymbologyConfig config) {
		// The id is the enum's ordinal, so the constants' order is the numbering sent: SYM_AZTEC
		// is 0 and SYM_CODE128 is 3, and inserting or reordering constants changes the ids. The
		// caller's config object is modified in place.
		config.symID = id.ordinal();
		try {
			decoder.setSymbologyConfig(config);
			return true;
		} catch (DecoderException e) {
			return false;
		}
	}
}
