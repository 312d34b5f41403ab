/*
 * Fixed set of select/unselect options, each wrapping a short code: 0 to 3 for select comparisons
 * and 4 to 7 for unselect comparisons, matching the constant names.
 */
package com.belnozo.RFIDLibrary;

/**
 * This class represents the available options during select/unselect 
 * operations.
 */
public class DLRFIDSelUnselOptions {
	
	public static final DLRFIDSelUnselOptions SEL_EQUAL = new DLRFIDSelUnselOptions((short)0);
	
	public static final DLRFIDSelUnselOptions SEL_NOT_EQUAL = new DLRFIDSelUnselOptions((short)1);
	
	public static final DLRFIDSelUnselOptions SEL_GREATER_THAN = new DLRFIDSelUnselOptions((short)2);
	
	public static final DLRFIDSelUnselOptions SEL_LOWER_THAN = new DLRFIDSelUnselOptions((short)3);
	
	public static final DLRFIDSelUnselOptions UNS_EQUAL = new DLRFIDSelUnselOptions((short)4);
	
	public static final DLRFIDSelUnselOptions UNS_NOT_EQUAL = new DLRFIDSelUnselOptions((short)5);
	
	public static final DLRFIDSelUnselOptions UNS_GREATER_THAN = new DLRFIDSelUnselOptions((short)6);
	
	public static final DLRFIDSelUnselOptions UNS_LOWER_THAN = new DLRFIDSelUnselOptions((short)7);
	
	private short lValue;
	
	/**
	 * The private constructor means these eight constants are the only instances, so options can
	 * be compared by identity and getShortValue supplies the code sent for each.
	 */
	private DLRFIDSelUnselOptions (short value) {
		lValue = value;
	}
	
	/**
	 * Gets the underlying short value of option.
	 *  
	 * @return A short value representing the option.
	 */
	public short getShortValue() {
		return this.lValue;
	}
}
