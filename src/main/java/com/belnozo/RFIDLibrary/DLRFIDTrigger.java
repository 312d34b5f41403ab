/*
 * Describes a named trigger that is fired by a timer or by an I/O line, and asks its owning reader
 * whether a channel or source is attached to it. Deallocate marks the object invalid, after which
 * every public method throws. The link checks pass the trigger name to the reader and turn a
 * result of 1 into true.
 */
package com.belnozo.RFIDLibrary;

/**
 * <p>Represents a set of hardware or timer based triggers.</p>
 */
@Deprecated
public final class DLRFIDTrigger 
{
	private boolean ValidTrigger;
	private String Nome;
	private int time;
	/**
	 * 99 is the sentinel for "no I/O line", so the timer-only constructor leaves it unchanged, and
	 * GetIOLineValue refuses to return it.
	 */
	private int IOLine=99;						// A value of 99 tells there's no IO Line linked to this instance
	private DLRFIDReader MainReader;
	
	protected DLRFIDTrigger(DLRFIDReader Reader, String nome,int Timer)
	{
		Nome=nome;
		time=Timer;
		MainReader=Reader;
		ValidTrigger = true;
	}
	
	protected DLRFIDTrigger(DLRFIDReader Reader, String nome,int LineIO,int Timer)
	{
		Nome=nome;
		time=Timer;
		IOLine = LineIO;
		MainReader=Reader;
		ValidTrigger = true;
	}
	
	public String GetName() throws DLRFIDException
	{
		if (!ValidTrigger)
			throw new DLRFIDException("Invalid Object");
		return Nome;
	}
	
	public int GetIOLineValue() throws DLRFIDException
	{
		if (!ValidTrigger)
			throw new DLRFIDException("Invalid Object");
		if (IOLine==99)
			throw new DLRFIDException("Not IO Trigger");
		return IOLine;
	}
	
	public int GetTimerValue() throws DLRFIDException
	{
		if (!ValidTrigger)
			throw new DLRFIDException("Invalid Object");
		return time;
	}
	
	/**
	 * Does not release anything itself; it only clears the flag, so any later call to a public
	 * method throws "Invalid Object".
	 */
	protected void Deallocate()
	{
		ValidTrigger=false;
	}
	
	public boolean IsLinkedToChannel(DLRFIDChannel Channel) throws DLRFIDException
	{
		if (!ValidTrigger)
			throw new DLRFIDException("Invalid Object");
		short Result;
		try
		{
			// Any result other than 1, including error-like values, is reported as false. A null
			// channel throws NullPointerException here before the reader is asked.
			Result=MainReader.CheckChannelInTrigger(Nome, Channel.GetName());
			if (Result==1)
				return true;
			return false;
		}
		catch(DLRFIDException error){throw new DLRFIDException(error.toString());}
	}
	
	public boolean IsLinkedToSource(DLRFIDLogicalSource Source) throws DLRFIDException
	{
		if (!ValidTrigger)
			throw new DLRFIDException("Invalid Object");
		short Result;
		try
		{
			Result=MainReader.CheckSourceInTrigger(Nome, Source.GetName());
			if (Result==1)
				return true;
			return false;
		}
		catch(DLRFIDException error){throw new DLRFIDException(error.toString());}	
	}
}
