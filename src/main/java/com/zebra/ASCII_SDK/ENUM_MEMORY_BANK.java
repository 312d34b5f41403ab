/*
 * Converts memory bank names between the lowercase protocol text and enum constants: getEnumValue
 * gives the text that the Param classes write out, and getEnum maps parsed text back to a
 * constant.
 */
package com.zebra.ASCII_SDK;

public enum ENUM_MEMORY_BANK {
	RESV("reserved"),
	EPC("epc"),
	TID("tid"),
	USER("user");

	// Property enumValue (String)
	private String enumValue ;

	public String getEnumValue(){
		return this.enumValue;
	}

	private ENUM_MEMORY_BANK(String enumVal){
		this.enumValue = enumVal;
	}

	/**
	 * Returns null for any text other than the four lowercase bank names.
	 */
	public static ENUM_MEMORY_BANK getEnum(String enumValS){
		// The switch labels match the constructor strings one to one, so text produced by
		// getEnumValue maps back to the constant that produced it.
		String lSValue = (String) ASCIIUtil.ParseValueTypeFromString(enumValS, "String");
		switch (lSValue){
			case "reserved":
				return RESV;
			case "epc":
				return EPC;
			case "tid":
				return TID;
			case "user":
				return USER;
			default:
				return null;
		}
	}

}
