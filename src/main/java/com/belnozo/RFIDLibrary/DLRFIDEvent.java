package com.belnozo.RFIDLibrary;

import java.util.ArrayList;
import java.util.EventObject;

public class DLRFIDEvent extends EventObject 
{
	private static final long serialVersionUID = 1234568L;
	
	private ArrayList<DLRFIDNotify> data; 
	
	public DLRFIDEvent(ArrayList<DLRFIDNotify> obj)
	{
		super(obj);
		// tot is read before the loop because remove(0) shrinks obj. The caller's list ends up
		// empty, and so does the event source, which is that same list.
		int tot = obj.size();
		data = new ArrayList<DLRFIDNotify>();
		// moves all notifications out of the source list
		for(int i=0;i<tot;i++)
			data.add(obj.remove(0));
	}
/**
 * This method returns an Array List of RFID notify.
 * 
 * @return ArrayList of notifications containing Tag ID, Source Name, Tag Length and the other tag data.
 */
	@Deprecated
	public ArrayList<DLRFIDNotify> Data ()
	{
		// Shallow copy: callers can change the returned list freely but share the same
		// DLRFIDNotify objects.
		return (ArrayList<DLRFIDNotify>)data.clone();
	}
	
	public ArrayList<DLRFIDNotify> getData ()
	{
		return (ArrayList<DLRFIDNotify>)data.clone();
	}
}
