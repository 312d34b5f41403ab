/*
 * Lists the supported RF regulations as fixed instances, each carrying a short code that
 * getshortValue returns. The codes run from 0 to 14 in declaration order with no gaps.
 */
package com.belnozo.RFIDLibrary;

/**
* This class contains all the RF Regulations supported by the RFID Engine.
* All the configurations are made according to the Specification for each 
* Regulation.
*/
public final class DLRFIDRFRegulations 
{      

	/**
	 * Because the codes are consecutive, ETSI_302208 gives 0, PERU gives 13 and SOUTH_AFRICA gives
	 * 14.
	 */
	public static final DLRFIDRFRegulations ETSI_302208 = new DLRFIDRFRegulations((short)0);
	public static final DLRFIDRFRegulations ETSI_300220 = new DLRFIDRFRegulations((short)1);
	public static final DLRFIDRFRegulations FCC_US = new DLRFIDRFRegulations((short)2);
	public static final DLRFIDRFRegulations MALAYSIA = new DLRFIDRFRegulations((short)3); 
	public static final DLRFIDRFRegulations JAPAN = new DLRFIDRFRegulations((short)4); 
	public static final DLRFIDRFRegulations KOREA = new DLRFIDRFRegulations((short)5); 
	public static final DLRFIDRFRegulations AUSTRALIA = new DLRFIDRFRegulations((short)6); 
	public static final DLRFIDRFRegulations CHINA = new DLRFIDRFRegulations((short)7); 
	public static final DLRFIDRFRegulations TAIWAN = new DLRFIDRFRegulations((short)8); 
	public static final DLRFIDRFRegulations SINGAPORE = new DLRFIDRFRegulations((short)9);
	public static final DLRFIDRFRegulations BRAZIL = new DLRFIDRFRegulations((short)10);
	public static final DLRFIDRFRegulations JAPAN_STD_T106 = new DLRFIDRFRegulations((short)11); 
	public static final DLRFIDRFRegulations JAPAN_STD_T107 = new DLRFIDRFRegulations((short)12); 
	public static final DLRFIDRFRegulations PERU = new DLRFIDRFRegulations((short)13);
	public static final DLRFIDRFRegulations SOUTH_AFRICA = new DLRFIDRFRegulations((short)14);


    /**
     * The field is package-private, so code in this package can read or assign the code directly,
     * without going through getshortValue.
     */
    short lValue;
    
	/**
	 * The constructor is protected rather than private, so any class in this package can create
	 * more instances with any short value, including one that repeats an existing code.
	 */
	protected DLRFIDRFRegulations(short value)
	{
	    lValue = value;
	}
	
	public short getshortValue()
	{
		return lValue;
	}  
	

}
