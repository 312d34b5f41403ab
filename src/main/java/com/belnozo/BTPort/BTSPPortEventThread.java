package com.belnozo.BTPort;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicBoolean;

public class BTSPPortEventThread extends Thread {

	protected BTSPPort  					          mBTSPPort;
	protected AtomicBoolean 				          mStop;
	protected AtomicBoolean						  mCancelled;
	
	/**
	 * Worker event thread that reads data from the
	 * Bluetooth SPP port and fires data events on it.
	 * 
	 * @param BTPort the owning SPP port
	 */
	public BTSPPortEventThread(BTSPPort BTPort) {
			
		mBTSPPort 			= BTPort;
	  	this.setDaemon(true);
	  	// Priority 1 is the lowest Java priority, so polling yields to other work.
	  	this.setPriority(Thread.MIN_PRIORITY);		// Run Low PRI Threads
	  	mStop			    = new AtomicBoolean(false);
	  	mCancelled          = new AtomicBoolean(false);
	}

	
	/** 
	 * Cancels the Event Worker Thread 
	 */
	synchronized public void cancel()
	{
		// Only requests a stop. run() sees it on its next check of mStop.
		mStop.set(true);
	}
	
	/** 
	 * Returns the state of the Event Worker Thread 
	 * 
	 * @return boolean TRUE, if thread is terminated, else FALSE 
	 */
	synchronized public boolean isTerminated()
	{
		// True only after run() leaves its loop normally. An exception ends run() with this still
		// false.
		return mCancelled.get();
	}
		
	
	public void run() {
		
		InputStream BTIn = null;
		
		// Get the input stream of the port
		try {
			BTIn  = mBTSPPort.getInputStream();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		
		try {
			
			int ndata = 0;	
			while ((! mStop.get()))
			{
				// Wait until we get some data
				while(ndata <= 0 && (! mStop.get()))
				{
					ndata= BTIn.available();
					Thread.yield();
				}
				
				if (ndata > 0 )
				{
					byte[] data = new byte[ndata];					
					BTIn.read(data,0,ndata);
												
					// Each listener gets a copy of the bytes read.
					mBTSPPort.fireOnDataEvent(new BTSPPortEvent(this,data.clone()));
					
					// Nullify the Count 
					ndata = 0;
				}
			}
			
			mCancelled.set(true);
		}
		catch (Exception e) {e.printStackTrace();}	 
		
  	} // end run()
}
