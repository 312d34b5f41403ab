/*
 * Maps batch mode codes 0, 1 and 2 to DISABLE, AUTO and ENABLE; getEnum returns null for any other
 * number.
 */
package com.zebra.ASCII_SDK;

public enum ENUM_BATCH_MODE {
	DISABLE(0),
	AUTO(1),
	ENABLE(2);

	// Property enumValue (int)
	private int enumValue ;

	public int getEnumValue(){
		return this.enumValue;
	}

	private ENUM_BATCH_MODE(int enumValInt){
		this.enumValue = enumValInt;
	}

	public static ENUM_BATCH_MODE getEnum(String enumValS){
		int lTnInt	= (int) ASCIIUtil.ParseValueTypeFromString(enumValS, "int");
		switch (lTnInt){
			case 0:
				return DISABLE;
			case 1:
				return AUTO;
			case 2:
				return ENABLE;
			default:
				return null;
		}
	}
	
}
