/*
 * Maps the ratio texts 8 and 64/3 to constants; getEnum matches them exactly and returns null for
 * anything else.
 */
package com.zebra.ASCII_SDK;

public enum ENUM_DEVIDE_RATIO {
	DR_8("8"),
	DR_64_3("64/3");

	// Property enumValue (String)
	private String enumValue ;

	public String getEnumValue(){
		return this.enumValue;
	}

	private ENUM_DEVIDE_RATIO(String enumValS){
		this.enumValue = enumValS;
	}

	public static ENUM_DEVIDE_RATIO getEnum(String enumValS){
		String lSValue = (String) ASCIIUtil.ParseValueTypeFromString(enumValS, "String");
		switch (lSValue){
			case "8":
				return DR_8;
			case "64/3":
				return DR_64_3;
			default:
				return null;
		}
	}

}
