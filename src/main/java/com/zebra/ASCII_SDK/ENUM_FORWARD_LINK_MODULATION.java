/*
 * Maps the uppercase modulation names to constants whose text value repeats the constant name.
 * getEnum matches the names exactly, case included, and returns null for any other text.
 */
package com.zebra.ASCII_SDK;

public enum ENUM_FORWARD_LINK_MODULATION {
	
	PR_ASK("PR_ASK"),
	SSB_ASK("SSB_ASK"),
	DSB_ASK("DSB_ASK");

	// Property enumValue (String)
	private String enumValue ;

	public String getEnumValue(){
		return this.enumValue;
	}

	private ENUM_FORWARD_LINK_MODULATION(String enumValInt){
		this.enumValue = enumValInt;
	}

	public static ENUM_FORWARD_LINK_MODULATION getEnum(String enumValS){
		String lSVal = (String) ASCIIUtil.ParseValueTypeFromString(enumValS, "String");
		switch (lSVal){	
			case "PR_ASK":
				return PR_ASK;
			case "SSB_ASK":
				return SSB_ASK;
			case "DSB_ASK":
				return DSB_ASK;
			default:
				return null;
		}
	}

}
