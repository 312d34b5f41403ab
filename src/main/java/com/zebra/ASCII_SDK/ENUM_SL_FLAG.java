/*
 * Converts SL flag selectors between integer codes and enum constants; getEnumValue gives the code
 * to write out and getEnum maps parsed codes back, with no constant carrying the value 1.
 */
package com.zebra.ASCII_SDK;

public enum ENUM_SL_FLAG {
	SL_ALL(0),
	SL_FLAG_DEASSERTED(2),
	SL_FLAG_ASSERTED(3);

	// Property enumValue (int)
	private int enumValue ;

	public int getEnumValue(){
		return this.enumValue;
	}

	private ENUM_SL_FLAG(int enumVal){
		this.enumValue = enumVal;
	}

	/**
	 * Both 0 and 1 read as SL_ALL; returns null for other values than 0 to 3.
	 */
	public static ENUM_SL_FLAG getEnum(String enumValS){
		int lInt = (int) ASCIIUtil.ParseValueTypeFromString(enumValS, "int");
		switch (lInt){
			// Input 1 becomes SL_ALL, whose getEnumValue is 0, so writing that result back out
			// gives 0 rather than the 1 that was read.
			case 1:
				return SL_ALL;
			case 0:
				return SL_ALL;
			case 2:
				return SL_FLAG_DEASSERTED;
			case 3:
				return SL_FLAG_ASSERTED;
			default:
				return null;
		}
	}

}
