package com.belnozo.RFIDLibrary;

/**
 * A channel is known to the reader only by its name; every call forwards Nome to MainReader. Once
 * Deallocate runs, every method except GetChannelStatus throws "Invalid Object".
 */
@Deprecated
public final class DLRFIDChannel 
{
	private String Nome;
	private String Host;
	private int Port;
	private DLRFIDChannelReservedType CType;
	private int MaxSize = 0;
	private boolean ValidChannel;
	private DLRFIDReader MainReader;
	
	/**
	 * Reserved-type channel with no host or port (empty host, port 0), using the buffer size the
	 * caller gives.
	 */
	protected DLRFIDChannel (DLRFIDReader Reader, String nome, DLRFIDChannelReservedType Type,int MaxBufferSize)
	{
		this.Nome = nome;
		this.Host = "";
		this.Port = 0;
		this.CType = Type;
		this.MaxSize = MaxBufferSize;
		this.MainReader = Reader;
		this.ValidChannel = true;
	}
	
	/**
	 * Standard channel bound to a host and port, with MaxSize fixed at 0.
	 */
	protected DLRFIDChannel (DLRFIDReader Reader, String nome, String host, int port)
	{
		this.Nome = nome;
		this.Host = host;
		this.Port = port;
		this.CType = DLRFIDChannelReservedType.StandardChannel;
		this.MaxSize = 0;
		this.MainReader = Reader;
		this.ValidChannel = true;
	}
	/**
	 * Associate a Trigger to this Channel
	 * 
	 * @param trigger   Input the Trigger to add
	 * @throws DLRFIDException 
	 */	
	public void AddTrigger (DLRFIDTrigger trigger) throws DLRFIDException
	{
		if (this.ValidChannel == false)
		{
			throw new DLRFIDException("Invalid Object");
		}
		try
		{
			this.MainReader.AddNotifyTrigger(this.Nome, trigger.GetName());	
		}
		catch(DLRFIDException error)
		{
			// The new message is error.toString(), so it begins with the exception class name. The
			// original exception is not attached as the cause.
			throw new DLRFIDException(error.toString());
		}
	}

	/**
	 * Remove a trigger from this Channel
	 * 
	 * @param trigger   Input the Trigger to remove
	 * @throws DLRFIDException 
	 */	
	public void RemoveTrigger (DLRFIDTrigger trigger) throws DLRFIDException
	{
		if (this.ValidChannel == false)
		{
			throw new DLRFIDException("Invalid Object");
		}
		try
		{
			this.MainReader.RemoveNotifyTrigger(this.Nome, trigger.GetName());	
		}
		catch(DLRFIDException error)
		{
			throw new DLRFIDException(error.toString());
		}
	}
	
	/** 
	 * Add a Logical Source to this Channel
	 * 
	 * @param source   Input the Logical Source to add
	 * @throws DLRFIDException 
	 */		
	public void AddSource (DLRFIDLogicalSource source) throws DLRFIDException
	{
		if (this.ValidChannel == false)
		{
			throw new DLRFIDException("Invalid Object");
		}
		try
		{
			this.MainReader.AddSourceToChannel(this.Nome, source.GetName());	
		}
		catch(DLRFIDException error)
		{
			throw new DLRFIDException(error.toString());
		}
	}

	/** 
	 * Remove a Logical Source from this Channel
	 * 
	 * @param source   Input the Logical Source to remove
	 * @throws DLRFIDException 
	 */		
	public void RemoveSource (DLRFIDLogicalSource source) throws DLRFIDException
	{
		if (this.ValidChannel == false)
		{
			throw new DLRFIDException("Invalid Object");
		}
		try
		{
			this.MainReader.RemoveSourceFromChannel(this.Nome, source.GetName());	
		}
		catch(DLRFIDException error)
		{
			throw new DLRFIDException(error.toString());
		}
	}

	/** 
	 * Returns TRUE if the specified Logical Source is already added to the Channel
	 * 
	 * @param Source   Input the Logical Source to check
	 * 
	 * @return    TRUE: the Logical Source is already associated to this Channel
	 * @throws DLRFIDException 
	 */		
	public boolean IsSourcePresent (DLRFIDLogicalSource Source) throws DLRFIDException
	{
		boolean Output = true;
		short Result = 0;
		if (this.ValidChannel == false)
		{
			throw new DLRFIDException("Invalid Object");
		}
		try
		{
			Result = this.MainReader.CheckSourceInChannel(this.Nome, Source.GetName());
			// Only a result of exactly 1 counts as present; 0, negative or any other code gives
			// false.
			if (Result != 1)
			{
				Output = false;
			}
		}
		catch(DLRFIDException error)
		{
			throw new DLRFIDException(error.toString());
		}
		return Output;
	}

	/** 
	 * Returns TRUE if the specified Trigger is already present in the Channel
	 * 
	 * @param Trigger   Input the Trigger to check
	 * 
	 * @return    TRUE: the trigger is already associated to this Channel
	 * @throws DLRFIDException 
	 */			
	public boolean IsTriggerPresent (DLRFIDTrigger Trigger) throws DLRFIDException
	{
		boolean Output = true;
		short Result = 0;
		if (this.ValidChannel == false)
		{
			throw new DLRFIDException("Invalid Object");
		}
		try
		{
			Result = this.MainReader.CheckTriggerInChannel(this.Nome, Trigger.GetName());
			if (Result != 1)
			{
				Output = false;
			}
		}
		catch(DLRFIDException error)
		{
			throw new DLRFIDException(error.toString());
		}
		return Output;
	}	
	
	/** 
	 * Return the Name of the current Channel if is a valid one
	 * 
	 * @return    Name of the Channel
	 * @throws DLRFIDException 
	 */	
	public  String GetName () throws DLRFIDException
	{
		if (this.ValidChannel == false)
		{
			throw new DLRFIDException("Invalid Object");
		}
		return this.Nome;	        
	}
	
	/** 
	 * Return the Type of channel
	 * 
	 * @return  The Channel Type
	 * @throws DLRFIDException 
	 */		
	public DLRFIDChannelReservedType GetChannelType() throws DLRFIDException
	{
		if (this.ValidChannel == false)
		{
			throw new DLRFIDException("Invalid Object");
		}
		return this.CType;
	}	
	
	 /**
	  * This only clears the flag; nothing is sent to the reader. Later calls on this object throw.
	  */
	 protected void Deallocate()
	  {
			this.ValidChannel = false;
	  }
	 
	 /** 
	  * 
	  * Returns the status of this Channel
	  * 
	  * @return TRUE if the reader reports status 1, FALSE otherwise
	  * @throws DLRFIDException 
	  */
	 public boolean GetChannelStatus() throws DLRFIDException{
			boolean Result =  true;
			short res = 0;
			// There is no ValidChannel check here, so this still queries the reader after
			// Deallocate. As in IsSourcePresent, only 1 maps to true.
			try {
				res = this.MainReader.GetChannelStatus(this.Nome);
				if(res != 1) Result = false;
	    	} catch (DLRFIDException error) {
	    		throw new DLRFIDException(error.toString());
	    	}
			return Result;
		}
}
