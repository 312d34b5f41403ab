package com.zebra.rfid.api3;

/**
 * Plain holder. event starts null and timeout 0 until the setters are called. No range is enforced
 * on timeout.
 */
public class HandheldTrigger
{	
	/**
	 * @return HANDHELD_TRIGGER_EVENT_TYPE 
	 */
	public HANDHELD_TRIGGER_EVENT_TYPE getHandheldTriggerEvent()
	{
		return event;
	}
	
	/**
	 * @param handheldTriggerEvent HANDHELD_TRIGGER_EVENT_TYPE
	 */
	public void setHandheldTriggerEvent(HANDHELD_TRIGGER_EVENT_TYPE handheldTriggerEvent)
	{
		this.event = handheldTriggerEvent;
	}
	
	/**
	 * @return handheld trigger timeout
	 */
	public int getHandheldTriggerTimeout()
	{
		return timeout;
	}
	
	/**
	 * @param handheldTriggerTimeout handheld trigger timeout
	 */
	public void setHandheldTriggerTimeout(int handheldTriggerTimeout)
	{
		this.timeout = handheldTriggerTimeout;
	}
		
	private HANDHELD_TRIGGER_EVENT_TYPE event;
	private int timeout;
}
