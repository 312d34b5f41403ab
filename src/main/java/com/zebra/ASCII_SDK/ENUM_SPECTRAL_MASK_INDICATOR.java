/*
 * Converts spectral mask indicator codes between protocol text and enum constants: getEnumValue
 * gives the code to write out, and getEnum maps parsed text back, with UNKNOWN as an ordinary
 * constant.
 */
package com.zebra.ASCII_SDK;

public enum ENUM_SPECTRAL_MASK_INDICATOR {
	SMI_UNKNOWN("UNKNOWN"),
	SMI_SI("SI"),
	SMI_MI("MI"),
	SMI_DI("DI");

	// Property enumValue (String)
	private String enumValue ;

	public String getEnumValue(){
		return this.enumValue;
	}

	private ENUM_SPECTRAL_MASK_INDICATOR(String enumVal){
		this.enumValue = enumVal;
	}

	/**
	 * Returns null for any text other than UNKNOWN, SI, MI and DI.
	 */
	public static ENUM_SPECTRAL_MASK_INDICATOR getEnum(String enumValS){
		// An unrecognised code returns null; it does not return SMI_UNKNOWN, so callers must
		// handle null themselves.
		String lSValue = (String) ASCIIUtil.ParseValueTypeFromString(enumValS, "String");
		switch (lSValue){
			case "UNKNOWN":
				return SMI_UNKNOWN;
			case "SI":
				return SMI_SI;
			case "MI":
				return SMI_MI;
			case "DI":
				return SMI_DI;
			default:
				return null;
		}
	}

}
