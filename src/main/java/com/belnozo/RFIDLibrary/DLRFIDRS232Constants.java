/*
 * Holds fixed parity and flow-control settings for a serial link, each a distinct instance
 * wrapping an int that getIntValue returns.
 */
package com.belnozo.RFIDLibrary;

public final class DLRFIDRS232Constants 
{
    /**
     * Parity and flow-control codes share the range 0 to 2, so DLRS232_Parity_Odd and
     * DLRFID_RS232_FlowControl_Hardware both return 1.
     */
    public static final DLRFIDRS232Constants DLRS232_Parity_None = new DLRFIDRS232Constants(0);
    public static final DLRFIDRS232Constants DLRS232_Parity_Odd = new DLRFIDRS232Constants(1);
    public static final DLRFIDRS232Constants DLRS232_Parity_Even = new DLRFIDRS232Constants(2);

    public static final DLRFIDRS232Constants DLRFID_RS232_FlowControl_XonXoff = new DLRFIDRS232Constants(2);
    public static final DLRFIDRS232Constants DLRFID_RS232_FlowControl_Hardware = new DLRFIDRS232Constants(1);
    public static final DLRFIDRS232Constants DLRFID_RS232_FlowControl_None = new DLRFIDRS232Constants(0);
    
	private int lValue;
	
	private DLRFIDRS232Constants(int value)
	{
	    lValue = value;
	}
	
	public int getIntValue()
	{
		return lValue;
	}
	
}
