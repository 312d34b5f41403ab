/*
 * Defines a closed set of named constants for configuring logical sources and filtering tags. Each
 * constant is a distinct instance holding one int, which callers read through getIntValue, and the
 * private constructor stops any other instance from being created.
 */
package com.belnozo.RFIDLibrary;

/**
* This class is used both to configure the Source Parameters and to Filter the 
* tags received in the read cycle.
*/
public final class DLRFIDLogicalSourceConstants
{
	/**
	 * Session constants run in order from 0 to 3, so EPC_C1G2_SESSION_S2.getIntValue() returns 2.
	 */
	public static final DLRFIDLogicalSourceConstants EPC_C1G2_SESSION_S0 = new DLRFIDLogicalSourceConstants(0);
	public static final DLRFIDLogicalSourceConstants EPC_C1G2_SESSION_S1 = new DLRFIDLogicalSourceConstants(1);
	public static final DLRFIDLogicalSourceConstants EPC_C1G2_SESSION_S2 = new DLRFIDLogicalSourceConstants(2);
	public static final DLRFIDLogicalSourceConstants EPC_C1G2_SESSION_S3 = new DLRFIDLogicalSourceConstants(3);
	
	/**
	 * The target constants reuse 0 and 1 from the session group, so getIntValue cannot tell
	 * EPC_C1G2_TARGET_A from EPC_C1G2_SESSION_S0, while their references do differ.
	 */
	public static final DLRFIDLogicalSourceConstants EPC_C1G2_TARGET_A = new DLRFIDLogicalSourceConstants(0);
	public static final DLRFIDLogicalSourceConstants EPC_C1G2_TARGET_B = new DLRFIDLogicalSourceConstants(1);
	
	/**
	 * YES maps to 3, NO to 2 and the all-selected option to 0, so the codes here do not follow
	 * declaration order.
	 */
	public static final DLRFIDLogicalSourceConstants EPC_C1G2_SELECTED_YES = new DLRFIDLogicalSourceConstants(3);
	public static final DLRFIDLogicalSourceConstants EPC_C1G2_SELECTED_NO = new DLRFIDLogicalSourceConstants(2);
	public static final DLRFIDLogicalSourceConstants EPC_C1G2_All_SELECTED = new DLRFIDLogicalSourceConstants(0); 
	
	public static final DLRFIDLogicalSourceConstants ISO18006B_DESB_ON = new DLRFIDLogicalSourceConstants(1);
	public static final DLRFIDLogicalSourceConstants ISO18006B_DESB_OFF = new DLRFIDLogicalSourceConstants(0);
	
	private int lValue;
	
	private DLRFIDLogicalSourceConstants(int value)
	{
	    lValue = value;
	}
	
	public int getIntValue()
	{
		return this.lValue;
	}

}
