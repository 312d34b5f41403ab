/*
 * Converts numeric select targets to and from enum constants, for use by Param_SelectRecord's
 * Target field. The constants share names with ENUM_SESSION but form a separate type, and only
 * this enum has the code 4.
 */
package com.zebra.ASCII_SDK;

public enum ENUM_TARGET {
	SESSION_S0(0),
	SESSION_S1(1),
	SESSION_S2(2),
	SESSION_S3(3),
	SL_FLAG(4);

	// Property enumValue (int)
	private int enumValue ;

	public int getEnumValue(){
		return this.enumValue;
	}

	private ENUM_TARGET(int enumVal){
		this.enumValue = enumVal;
	}

	/**
	 * Targets 0 to 3 are the inventoried flags of sessions S0 to S3 and 4 is the SL flag; returns null for other values.
	 */
	public static ENUM_TARGET getEnum(String enumValS){
		// The case labels equal the constructor numbers, so ".target 4" parses to SL_FLAG and
		// SL_FLAG writes back as 4.
		int lInt = (int) ASCIIUtil.ParseValueTypeFromString(enumValS, "int");
		switch (lInt){
			case 0:
				return SESSION_S0;
			case 1:
				return SESSION_S1;
			case 2:
				return SESSION_S2;
			case 3:
				return SESSION_S3;
			case 4:
				return SL_FLAG;
			default:
				return null;
		}
	}

}
