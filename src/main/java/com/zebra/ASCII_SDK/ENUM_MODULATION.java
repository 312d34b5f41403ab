/*
 * Converts modulation names between protocol text and enum constants: getEnumValue gives the text
 * to write out, and getEnum turns parsed text back into a constant.
 */
package com.zebra.ASCII_SDK;

public enum ENUM_MODULATION {
	MV_FM0("FM0"),
	MV_2("M2"),
	MV_4("M4"),
	MV_8("M8");

	// Property enumValue (String)
	private String enumValue ;

	public String getEnumValue(){
		return this.enumValue;
	}

	private ENUM_MODULATION(String enumVal){
		this.enumValue = enumVal;
	}

	/**
	 * Returns null for any text other than FM0, M2, M4 and M8.
	 */
	public static ENUM_MODULATION getEnum(String enumValS){
		// The switch compares case-sensitively against the same strings passed to the
		// constructors, so "fm0" in lowercase falls through to null.
		String lSValue = (String) ASCIIUtil.ParseValueTypeFromString(enumValS, "String");
		switch (lSValue){
			case "FM0":
				return MV_FM0;
			case "M2":
				return MV_2;
			case "M4":
				return MV_4;
			case "M8":
				return MV_8;
			default:
				return null;
		}
	}

}
