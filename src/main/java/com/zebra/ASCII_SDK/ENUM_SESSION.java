/*
 * Converts session numbers between the protocol's integer text and enum constants: getEnumValue
 * gives the number to write out, and getEnum parses text back into a constant.
 */
package com.zebra.ASCII_SDK;

public enum ENUM_SESSION {
	SESSION_S0(0),
	SESSION_S1(1),
	SESSION_S2(2),
	SESSION_S3(3);

	// Property enumValue (int)
	private int enumValue ;

	public int getEnumValue(){
		return this.enumValue;
	}

	private ENUM_SESSION(int enumVal){
		this.enumValue = enumVal;
	}

	/**
	 * Returns null for values other than 0 to 3.
	 */
	public static ENUM_SESSION getEnum(String enumValS){
		// The parsed int is cast before the switch, and each label equals its constant's number,
		// so getEnumValue on the result returns the parsed number.
		int lInt = (int) ASCIIUtil.ParseValueTypeFromString(enumValS, "int");
		switch (lInt){
			case 0:
				return SESSION_S0;
			case 1:
				return SESSION_S1;
			case 2:
				return SESSION_S2;
			case 3:
				return SESSION_S3;
			default:
				return null;
		}
	}

}
