/*
 * Numbers the symbologies from 0 up, with -1 for none. It names them through an array indexed by
 * that number, reached through one shared instance.
 */
package com.rscja.barcode;

/**
 * The symbology ids used in BarcodeEntity and their display names.
 */
public class BarcodeSymbolUtility {

	public static final int INVALID_ID = -1;
	public static final int CODE_128 = 0;
	public static final int GS1_128 = 1;
	public static final int CODE_39 = 2;
	public static final int CODE_93 = 3;
	public static final int CODE_11 = 4;
	public static final int CODABAR = 5;
	public static final int INTERLEAVED_2_OF_5 = 6;
	public static final int EAN_13 = 7;
	public static final int EAN_8 = 8;
	public static final int UPC_A = 9;
	public static final int UPC_E = 10;
	public static final int MSI = 11;
	public static final int GS1_DATABAR = 12;
	public static final int PDF417 = 13;
	public static final int QR_CODE = 14;
	public static final int DATA_MATRIX = 15;
	public static final int AZTEC = 16;
	public static final int MAXICODE = 17;

	/**
	 * Index equals id, so the order must match the constants: EAN_13 = 7 gives NAMES[7] =
	 * "EAN-13". A new symbology needs both a constant and a name at that index.
	 */
	private static final String[] NAMES = { "Code 128", "GS1-128", "Code 39", "Code 93", "Code 11", "Codabar",
			"Interleaved 2 of 5", "EAN-13", "EAN-8", "UPC-A", "UPC-E", "MSI", "GS1 DataBar", "PDF417", "QR Code",
			"Data Matrix", "Aztec", "MaxiCode" };

	private static final BarcodeSymbolUtility single = new BarcodeSymbolUtility();

	private BarcodeSymbolUtility() {
	}

	public static BarcodeSymbolUtility getInstance() {
		return single;
	}

	/**
	 * @return the display name, or "" for an unknown id
	 */
	public String getBarcodeName(int symbology) {
		// INVALID_ID (-1), and any id from 18 up, the length of NAMES, give "".
		if (symbology < 0 || symbology >= NAMES.length) {
			return "";
		}
		return NAMES[symbology];
	}
}
