/*
 * Maps the access permission codes 0 to 3 and x to constants, and back again through getEnumValue.
 */
package com.zebra.ASCII_SDK;

public enum ENUM_ACCESS_PERMISSIONS{
	ACCESSIBLE("0"),
	PERM_ACCESSIBLE("1"),
	SECURED_ACCESSIBLE("2"),
	ALWAYS_NOT_ACCESSIBLE("3"),
	UNKNOWN("x");

	// Property enumValue (String)
	private String enumValue ;

	public String getEnumValue(){
		return this.enumValue;
	}

	private ENUM_ACCESS_PERMISSIONS(String enumValS){
		this.enumValue = enumValS;
	}

	public static ENUM_ACCESS_PERMISSIONS getEnum(String enumValS){
		String lSValue = (String) ASCIIUtil.ParseValueTypeFromString(enumValS, "String");
		switch (lSValue)
		{	
			case "0":
				return ACCESSIBLE;
			case "1":
				return PERM_ACCESSIBLE;
			case "2":
				return SECURED_ACCESSIBLE;
			case "3":
				return ALWAYS_NOT_ACCESSIBLE;
			case "x":
				return UNKNOWN;
			default:
				// Unrecognised text yields null rather than UNKNOWN, which only the code x
				// selects.
				return null;
		}
	}

}
