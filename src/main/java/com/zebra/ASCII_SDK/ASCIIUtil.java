/*
 * Text helpers shared by the command classes. Their FromString methods split command text into
 * dotted nodes, look values up with GetNodeValue or IsNodePresent, and parse them with
 * ParseValueTypeFromString or ParseArrayFromString; their ToString methods format arrays back with
 * ConvertArrayToString. Array parsing and formatting both go through nibblesPerByte and checkHex,
 * so the two directions accept the same type and format names. Every method is static and keeps no
 * state.
 */
package com.zebra.ASCII_SDK;

import java.util.Locale;

/**
 * Helpers for the command text: finding the dotted nodes of a command, parsing values and
 * converting byte arrays to and from hex. A "byteArray" holds one nibble per byte (one hex digit
 * each); a "byteArrayTwoNibble" holds two hex digits per byte.
 */
public class ASCIIUtil {

	/**
	 * Blank means empty after trim, and trim also strips tabs and other control characters.
	 */
	public static boolean isNullOrBlank(String pSValue){
		return pSValue == null || pSValue.trim().isEmpty();
	}

	/**
	 * Returns the rest of the first node whose first word equals pSName, ignoring case, trimmed;
	 * or null when no node has that name.
	 */
	public static String GetNodeValue(String[] pSNodes, String pSName){
		for (String lSNode : pSNodes){
			String lSTrim = lSNode.trim();
			// Trimming first and splitting with a limit of 2 keeps the whole value, inner spaces
			// included, as the second word; e.g. node "password my pass " gives the words
			// "password" and "my pass".
			String[] lSWords = lSTrim.split("\\s+", 2);
			// A bare name such as a flag node yields "" rather than null, so IsNodePresent reports
			// it as present.
			if (lSWords[0].equalsIgnoreCase(pSName))
				return lSWords.length > 1 ? lSWords[1].trim() : "";
		}
		return null;
	}

	public static boolean IsNodePresent(String[] pSNodes, String pSName){
		return GetNodeValue(pSNodes, pSName) != null;
	}

	public static Object ParseValueTypeFromString(String pSValue, String pSType){
		// An empty format selects decimal.
		return ParseValueTypeFromString(pSValue, pSType, "");
	}

	/**
	 * Parses pSValue into the box of pSType ("int", "long", "short" or "String"); with the
	 * format "Hex" numbers are read in radix 16. A malformed number throws
	 * NumberFormatException and an unknown type IllegalArgumentException.
	 */
	public static Object ParseValueTypeFromString(String pSValue, String pSType, String pSFormat){
		// Any format other than hex, including null or empty, reads decimal.
		int lRadix = "hex".equalsIgnoreCase(pSFormat) ? 16 : 10;
		String lSValue = pSValue.trim();
		// Locale.ENGLISH makes the lowercasing independent of the default locale, so "String"
		// matches "string". The caller must cast to the box returned here, e.g. (short) for
		// "short", or get a ClassCastException.
		switch (pSType.toLowerCase(Locale.ENGLISH)){
			case "int":
				return Integer.valueOf(Integer.parseInt(lSValue, lRadix));
			case "long":
				return Long.valueOf(Long.parseLong(lSValue, lRadix));
			case "short":
				// Values outside -32768..32767 throw NumberFormatException rather than wrapping.
				return Short.valueOf(Short.parseShort(lSValue, lRadix));
			case "string":
				return lSValue;
			default:
				throw new IllegalArgumentException("Unknown value type " + pSType);
		}
	}

	/**
	 * Parses a hex string into a nibble array ("byteArray", one byte per digit) or a byte array
	 * ("byteArrayTwoNibble", two digits per byte, so the length must be even). Null gives null;
	 * a character that is not a hex digit throws NumberFormatException.
	 */
	public static Object ParseArrayFromString(String pSValue, String pSType, String pSFormat){
		if (pSValue == null)
			return null;
		checkHex(pSFormat);
		String lSValue = pSValue.trim();
		int lStep = nibblesPerByte(pSType);
		// With "byteArray" the step is 1, so this check never fires. E.g. "1Fa0" as
		// byteArrayTwoNibble gives {0x1F, (byte)0xA0}.
		if (lSValue.length() % lStep != 0)
			throw new IllegalArgumentException("Odd number of hex digits: " + lSValue);
		byte[] lArray = new byte[lSValue.length() / lStep];
		for (int i = 0; i < lArray.length; i++){
			int lValue = 0;
			for (int j = 0; j < lStep; j++){
				int lDigit = Character.digit(lSValue.charAt(i * lStep + j), 16);
				if (lDigit < 0)
					throw new NumberFormatException("Not a hex digit in " + lSValue);
				// Shifts in one digit at a time, so a "byteArray" element holds a single digit
				// from 0 to 15.
				lValue = (lValue << 4) | lDigit;
			}
			// The cast keeps the low 8 bits, so 0xA0 is stored as -96.
			lArray[i] = (byte) lValue;
		}
		return lArray;
	}

	/**
	 * The reverse of ParseArrayFromString: uppercase hex, one digit per byte for "byteArray"
	 * (only the low nibble counts) and two for "byteArrayTwoNibble". Null gives "".
	 */
	public static Object ConvertArrayToString(byte[] pArray, String pSType, String pSFormat){
		checkHex(pSFormat);
		int lStep = nibblesPerByte(pSType);
		StringBuilder lSBldr = new StringBuilder();
		if (pArray != null){
			// The masks undo sign extension. E.g. byteArray {0x0A, 0x03} gives "A3", and
			// byteArrayTwoNibble {(byte)0xA0} gives "A0".
			for (byte lByte : pArray)
				lSBldr.append(lStep == 1 ? String.format("%X", lByte & 0x0F) : String.format("%02X", lByte & 0xFF));
		}
		return lSBldr.toString();
	}

	/**
	 * Splits each byte into its high and low nibble, so the result is twice as long. Null (an
	 * unset mask) gives null.
	 */
	public static Object ConvertArrayToNibbleArray(byte[] pArray){
		if (pArray == null)
			return null;
		byte[] lNibbles = new byte[pArray.length * 2];
		for (int i = 0; i < pArray.length; i++){
			// The mask after the signed shift keeps the high nibble in 0..15; e.g. (byte)0xA0
			// gives 0x0A and then 0x00.
			lNibbles[2 * i] = (byte) ((pArray[i] >> 4) & 0x0F);
			lNibbles[2 * i + 1] = (byte) (pArray[i] & 0x0F);
		}
		return lNibbles;
	}

	/**
	 * Gives the number of hex digits per array element, 1 or 2; any other type name throws.
	 */
	private static int nibblesPerByte(String pSType){
		if ("byteArray".equalsIgnoreCase(pSType))
			return 1;
		if ("byteArrayTwoNibble".equalsIgnoreCase(pSType))
			return 2;
		throw new IllegalArgumentException("Unknown array type " + pSType);
	}

	/**
	 * Accepts only "hex" in any letter case, so the "HEX" passed by callers matches.
	 */
	private static void checkHex(String pSFormat){
		if (!"hex".equalsIgnoreCase(pSFormat))
			throw new IllegalArgumentException("Unknown array format " + pSFormat);
	}
}
