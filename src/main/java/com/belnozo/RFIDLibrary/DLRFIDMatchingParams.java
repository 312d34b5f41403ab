package com.belnozo.RFIDLibrary;

/**
* This class is used both to configure the Source Parameters and to Filter the 
* tags received in the read cycle.
*
*/
public class DLRFIDMatchingParams
{
	public static final DLRFIDMatchingParams RPCMATCHRFALG = new DLRFIDMatchingParams(14);

    int lValue;
	
	/**
	 * The constructor is protected and the class is not final, so code outside this class can
	 * create values besides RPCMATCHRFALG.
	 */
	protected DLRFIDMatchingParams(int value)
	{
	    lValue = value;
	}
	
	public int getIntValue()
	{
		return lValue;
	}
	
}
