package com.belnozo.RFIDLibrary;

import java.util.ArrayList;

/**
* This exception is thrown when a function is unable to accomplish its operations
* for some reason. This exception provides a string description that explains 
* the reason for its occurrence.
*/
public final class DLRFIDException extends Exception 
{
	private static final long serialVersionUID = 1234567L;
	private ArrayList<DLRFIDTag> Tags;
	private String Error;
	/**
	 * Error stays null here, so getError returns "RFID Error: null".
	 */
	public DLRFIDException() 
	{
		super(); 
	}
	  
	public DLRFIDException(String error) 
	{
		super(error);
		int i;
		// Without '@', indexOf gives -1 and substring(0) keeps the whole text; otherwise
		// everything up to the first '@' is dropped, e.g. "12@timeout" gives "timeout". A null
		// error throws NullPointerException.
		i = error.indexOf("@");    
		this.Error = error.substring(i+1);
		this.Tags = null;
	}
	
	public DLRFIDException(String error, ArrayList tags) 
	{
		super(error);
		int i;
		DLRFIDTag tmp;
		i = error.indexOf("@");        
		this.Error = error.substring(i+1);
	    this.Tags = new ArrayList<DLRFIDTag>();  	    
	    // total is taken first because remove(0) empties the caller's list. Each element must be a
	    // DLRFIDTag or the cast fails.
	    int total = tags.size();
	    for(int idx = 0;idx<total;idx++)
	    {
	    	tmp = (DLRFIDTag)tags.remove(0);
	    	this.Tags.add(tmp);
	    }
	}
/**
 * This method Returns the detailed Error String describing the error situation.
 * 
 * @return a String containing the description of the error.
 */	
	public String getError() 
	{
		return "RFID Error: " + Error;
	}
/**
 * Returns the Tags Array list containing the tags that generated this exception
 * 
 * @return the ArrayList with the tags matching the exception
 */	
	protected ArrayList<DLRFIDTag> getTags() 
	{
		return this.Tags; 
	}

	
}
