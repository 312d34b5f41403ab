/*
 * Maps beeper volume codes 0 to 3 to constants and back through getEnumValue; getEnum returns null
 * for any other number.
 */
package com.zebra.ASCII_SDK;

public enum ENUM_BEEPER_VOLUME {
	
	HIGH_BEEP(0),
	MEDIUM_BEE(1),
	LOW_BEEP(2),
	QUITE_BEEP(3);

	// Property enumValue (int)
	private int enumValue ;

	public int getEnumValue(){
		return this.enumValue;
	}

	private ENUM_BEEPER_VOLUME(int enumValInt){
		this.enumValue = enumValInt;
	}

	public static ENUM_BEEPER_VOLUME getEnum(String enumValS){
		int lTnInt	= (int) ASCIIUtil.ParseValueTypeFromString(enumValS, "int");
		switch (lTnInt){	
			case 0:
				return HIGH_BEEP;
			case 1:
				return MEDIUM_BEE;
			case 2:
				return LOW_BEEP;
			case 3:
				return QUITE_BEEP;
			default:
				return null;
		}
	}

}
