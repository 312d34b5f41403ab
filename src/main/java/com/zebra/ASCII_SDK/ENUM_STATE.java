/*
 * Converts the numeric state codes 0 to 2 to and from enum constants, pairing getEnumValue for
 * output with getEnum for parsing.
 */
package com.zebra.ASCII_SDK;

public enum ENUM_STATE {
	STATE_A(0),
	STATE_B(1),
	AB_FLIP(2);

	// Property enumValue (int)
	private int enumValue ;

	public int getEnumValue(){
		return this.enumValue;
	}

	private ENUM_STATE(int enumVal){
		this.enumValue = enumVal;
	}

	/**
	 * Returns null for values other than 0, 1 and 2.
	 */
	public static ENUM_STATE getEnum(String enumValS){
		// Each case label equals its constant's number, so the value read round-trips through
		// getEnumValue.
		int lInt = (int) ASCIIUtil.ParseValueTypeFromString(enumValS, "int");
		switch (lInt){
			case 0:
				return STATE_A;
			case 1:
				return STATE_B;
			case 2:
				return AB_FLIP;
			default:
				return null;
		}
	}

}
