/*
 * Maps the lowercase configuration mode keywords to constants, with getEnumValue returning the
 * same keyword.
 */
package com.zebra.ASCII_SDK;

public enum ENUM_CHANGE_CONFIG_MODE {
	
	SAVE_CONFIG("saveconfig"),
	SAVE_CUSOME_DEFAULTS("savecustomdefaults"),
	RESTORE_CUSOME_DEFAULTS("restorecustomdefaults"),
	RESTORE_FACTORY_DEFAULTS("restorefactorydefaults");

	// Property enumValue (String)
	private String enumValue ;

	public String getEnumValue(){
		return this.enumValue;
	}

	private ENUM_CHANGE_CONFIG_MODE(String enumValS){
		this.enumValue = enumValS;
	}

	public static ENUM_CHANGE_CONFIG_MODE getEnum(String enumValS){
		String lTnInt	= (String) ASCIIUtil.ParseValueTypeFromString(enumValS, "String");
		// The String switch compares exactly, so a keyword in another letter case returns null. A
		// null parse result would throw NullPointerException here.
		switch (lTnInt){	
			case "saveconfig":
				return SAVE_CONFIG;
			case "savecustomdefaults":
				return SAVE_CUSOME_DEFAULTS;
			case "restorecustomdefaults":
				return RESTORE_CUSOME_DEFAULTS;
			case "restorefactorydefaults":
				return RESTORE_FACTORY_DEFAULTS;
			default:
				return null;
		}
	}
	
}
