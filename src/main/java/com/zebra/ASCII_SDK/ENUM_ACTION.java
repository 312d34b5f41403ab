/*
 * Maps the integer action codes 0 through 7 to constants; getEnumValue returns the same code that
 * getEnum matches, so the two are inverse for valid codes.
 */
package com.zebra.ASCII_SDK;

public enum ENUM_ACTION {

	INV_A_NOT_INV_B_OR_ASRT_SL_NOT_DSRT_SL(0),
	INV_A_OR_ASRT_SL(1),
	NOT_INV_B_OR_NOT_DSRT_SL(2),
	INV_A2BB2A_NOT_INV_A_OR_NEG_SL_NOT_ASRT_SL(3),
	INV_B_NOT_INV_A_OR_DSRT_SL_NOT_ASRT_SL(4),
	INV_B_OR_DSRT_SL(5),
	NOT_INV_A_OR_NOT_ASRT_SL(6),
	NOT_INV_A2BB2A_OR_NOT_NEG_SL(7);

	// Property enumValue (int)
	private int enumValue ;
	
	public int getEnumValue(){
		return this.enumValue;
	}

	private ENUM_ACTION(int enumValInt){
		this.enumValue = enumValInt;
	}

	public static ENUM_ACTION getEnum(String enumValS) {
		// The text is first converted to int by ASCIIUtil; a number outside 0 to 7 falls to the
		// default and returns null.
		int lInt = (int) ASCIIUtil.ParseValueTypeFromString(enumValS, "int");
		switch (lInt) {
		case 0:
			return INV_A_NOT_INV_B_OR_ASRT_SL_NOT_DSRT_SL;
		case 1:
			return INV_A_OR_ASRT_SL;
		case 2:
			return NOT_INV_B_OR_NOT_DSRT_SL;
		case 3:
			return INV_A2BB2A_NOT_INV_A_OR_NEG_SL_NOT_ASRT_SL;
		case 4:
			return INV_B_NOT_INV_A_OR_DSRT_SL_NOT_ASRT_SL;
		case 5:
			return INV_B_OR_DSRT_SL;
		case 6:
			return NOT_INV_A_OR_NOT_ASRT_SL;
		case 7:
			return NOT_INV_A2BB2A_OR_NOT_NEG_SL;
		default:
			return null;
		}
	}
}
