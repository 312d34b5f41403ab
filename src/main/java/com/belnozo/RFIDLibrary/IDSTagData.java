package com.belnozo.RFIDLibrary;

/**
 * <p>Gives information about a tag which is been used by an ADC sensor.</p>
 */
public class IDSTagData
{

	private boolean ADError_i = false;
	private int RangeLimit_i = 0;
	private int SensorValue_i = 0;
	
	/**
	 * The fields start as false and 0 until set. setSensorValue does not check the value against
	 * the range limit.
	 */
	public IDSTagData()
	{	
		//nothing to do
	}	
	
	public boolean getADError()
	{
		return ADError_i;
	}
	
	public void setADError(boolean value)
	{
		ADError_i = value;
	}
	
	public int getRangeLimit()
	{
		return RangeLimit_i;
	}
	
	public void setRangeLimit(int value)
	{
		RangeLimit_i = value;
	}
	
	public int getSensorValue()
	{
		return SensorValue_i;
	}
	
	public void setSensorValue(int value)
	{
		SensorValue_i = value;
	}
	
}
