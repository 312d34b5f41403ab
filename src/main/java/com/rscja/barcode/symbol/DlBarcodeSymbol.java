/*
 * Fills a lookup table once, in the constructor of its single shared instance. It resolves an AIM
 * id in two steps: first an exact match for the ids whose modifier changes the symbology, then the
 * code character at index 1 alone.
 */
package com.rscja.barcode.symbol;

import com.rscja.barcode.BarcodeSymbolUtility;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps the AIM symbology identifier that the DL soft engine reports ("]" + code character +
 * modifier) to the ids of BarcodeSymbolUtility.
 */
public class DlBarcodeSymbol {

	private static final DlBarcodeSymbol single = new DlBarcodeSymbol();
	/** Keyed by the full AIM id first, then by its code character alone. */
	private final Map<String, Integer> ids = new HashMap<String, Integer>();

	private DlBarcodeSymbol() {
		// Exact keys are tried before code characters: "]C1" gives GS1_128, while "]C0" falls
		// through to "C" and gives CODE_128.
		ids.put("]C1", BarcodeSymbolUtility.GS1_128);
		// "]E4" gives EAN_8; any other "]E" modifier falls through to "E" and gives EAN_13.
		ids.put("]E4", BarcodeSymbolUtility.EAN_8);
		ids.put("C", BarcodeSymbolUtility.CODE_128);
		ids.put("A", BarcodeSymbolUtility.CODE_39);
		ids.put("G", BarcodeSymbolUtility.CODE_93);
		ids.put("H", BarcodeSymbolUtility.CODE_11);
		ids.put("F", BarcodeSymbolUtility.CODABAR);
		ids.put("I", BarcodeSymbolUtility.INTERLEAVED_2_OF_5);
		ids.put("E", BarcodeSymbolUtility.EAN_13);
		ids.put("M", BarcodeSymbolUtility.MSI);
		// Keys are case-sensitive, so "e", "d" and "z" are separate from any uppercase character.
		ids.put("e", BarcodeSymbolUtility.GS1_DATABAR);
		ids.put("L", BarcodeSymbolUtility.PDF417);
		ids.put("Q", BarcodeSymbolUtility.QR_CODE);
		ids.put("d", BarcodeSymbolUtility.DATA_MATRIX);
		ids.put("z", BarcodeSymbolUtility.AZTEC);
		// No key maps to UPC_A or UPC_E, so this lookup never returns those ids.
		ids.put("U", BarcodeSymbolUtility.MAXICODE);
	}

	public static DlBarcodeSymbol getInstance() {
		return single;
	}

	/**
	 * @return the symbology id, or BarcodeSymbolUtility.INVALID_ID when the AIM id is unknown
	 */
	public int getSymbolIdByAIM(String aim) {
		// Null, "]" alone, or "C0" without the leading ']' all give INVALID_ID.
		if (aim == null || aim.length() < 2 || aim.charAt(0) != ']') {
			return BarcodeSymbolUtility.INVALID_ID;
		}
		Integer id = ids.get(aim);
		if (id == null) {
			// "]Q1" has no exact key, so "Q" gives QR_CODE, while "]X0" matches neither and gives
			// INVALID_ID.
			id = ids.get(aim.substring(1, 2));
		}
		return id == null ? BarcodeSymbolUtility.INVALID_ID : id;
	}
}
