/*
 * Converts trigger event codes 0 and 1 to and from enum constants, pairing getEnumValue for output
 * with getEnum for parsing.
 */
package com.zebra.ASCII_SDK;

public enum ENUM_TRIGGER_ID {
	TRIGGER_PRESS(0),
	TRIGGER_RELEASE(1);

	// Property enumValue (int)
	private int enumValue ;

	public int getEnumValue(){
		return this.enumValue;
	}

	private ENUM_TRIGGER_ID(int enumVal){
		this.enumValue = enumVal;
	}

	/**
	 * Returns null for values other than 0 (press) and 1 (release).
	 */
	public static ENUM_TRIGGER_ID getEnum(String enumValS){
		// The parsed int is cast before the switch; each label equals its constant's number.
		int lInt = (int) ASCIIUtil.ParseValueTypeFromString(enumValS, "int");
		switch (lInt){
			case 0:
				return TRIGGER_PRESS;
			case 1:
				return TRIGGER_RELEASE;
			default:
				return null;
		}
	}

}
