package com.belnozo.BTPort;

import android.bluetooth.BluetoothSocket;

import com.belnozo.RFIDLibrary.DLRFIDException;

import event.EventListenerList;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.util.TooManyListenersException;

public class BTSPPort {
	
	/**
	 * Used by close() as 100000 / 100 = 1000 waits of 10 ms, about 10 s, for the event thread to
	 * end.
	 */
	private int			TIMEOUT				= 100000;

	protected BluetoothSocket		mSocket;
	protected BTSPPortEventThread	mSPPThread;
	protected EventListenerList		listenerList		= new EventListenerList();
		
	
	public BTSPPort(BluetoothSocket mBTSocket)
	{
		mSocket        = mBTSocket;
		mSPPThread     = new BTSPPortEventThread(this);
		// A daemon thread, so an open port does not keep the process alive.
		mSPPThread.setDaemon(true);
	}
	
	
	
	/**
	 * Sends the session start packet up to 5 times. The event thread starts only after this, so it
	 * cannot take the reply. It starts whether or not a reply came.
	 */
	public void connect() throws IOException 
	{
		// Connect 
		mSocket.connect();
		
		// Perform a Session Start
		byte[] session =  {                                                 
				(byte)0x80,
				(byte)0x01,                                                 
				(byte)0x00,
				(byte)0x00,
				(byte)0x00,
				(byte)0x00,
				(byte)0x53,
				(byte)0x58,
				(byte)0x00,
				(byte)0x12,
				(byte)0x00,
				(byte)0x00,
				(byte)0x00,
				(byte)0x08,
				(byte)0x00,
				(byte)0x01,
				(byte)0x00,
				(byte)0x7c
			};
		
		
		int retries    = 5;
		int byteread   = 0;
		byte[] btbyte  = new byte[100];
		boolean done   = false;
		
		//**************************************************************
		//*
		//* Send the Session Start Request and wait for a response
		//*
		//**************************************************************
		while ( ! done && (retries > 0))
		{
			mSocket.getOutputStream().write(session);
			mSocket.getOutputStream().flush();

			long t1 = System.currentTimeMillis();
			// Each attempt polls for about 500 ms, sleeping 150 ms between checks.
			while (( System.currentTimeMillis() - t1 ) < 500 ) 
			{
				// Get some Time to Process
				try {
					Thread.sleep(150);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				// Pull the Expected response
				int available_bytes = mSocket.getInputStream().available();
				if (available_bytes > 0){

					//**************************************************************
					//*
					//*  Read the Initial Portion of the SPP header
					//*
					//**************************************************************					
					while (byteread < 10 && ( System.currentTimeMillis() - t1 ) < 500)
					{
						// If More data is here, read it
						if (available_bytes > 0)
						{
							int nread = mSocket.getInputStream().read(btbyte,byteread,Math.min(available_bytes, btbyte.length - byteread));                
							if (nread < 0)
							{
								throw new IOException("Connection closed");
							}
							byteread += nread;
						}

						available_bytes = mSocket.getInputStream().available();
					}

					if (byteread < 10)
					{
						break;
					}

					//**************************************************************
					//*
					//*  Calculate the SPP Packet Size
					//*
					//**************************************************************					
					BigInteger i = new BigInteger(new byte[] {                   
							0x00,                   
							0x00,                   
							btbyte[8],                   
							btbyte[9]                                                                                   
					});
					int psize = i.intValue() - 10;
					// Any bytes read past the header already count toward the body.
					byteread -= 10;
					t1 = System.currentTimeMillis();

					//**************************************************************
					//*
					//*  Read the Remaining SPP Packet
					//*
					//**************************************************************
					while (byteread < psize && ( System.currentTimeMillis() - t1 ) < 500)
					{
						// If More data is here, read it
						available_bytes = mSocket.getInputStream().available();
						if (available_bytes > 0)
						{
							// The body is read over the start of the buffer and never looked at.
							// This only drains the reply.
							int nread = mSocket.getInputStream().read(btbyte,0,Math.min(available_bytes, btbyte.length));                
							if (nread < 0)
							{
								throw new IOException("Connection closed");
							}
							byteread += nread;
						}
					}

					done = true;
				}
			}
			retries--;
		}

		//**************************************************************
		//*
		//* Start Receiving data for this connection
		//*
		//**************************************************************
		mSPPThread.start();		
	}

	

	/**
	 * Adds the specified SPP port data event listener to receive BTSPPortEvents
	 * from this BTSPPort
	 * 
	 * @see BTSPPortEvent
	 * @see BTSPPortEventListener
	 * @param listener data event listener
	 * @exception java.util.TooManyListenersException
	 */
	public void addEventListener( BTSPPortEventListener listener ) throws TooManyListenersException
	{	  
		listenerList.add(BTSPPortEventListener.class,listener);
	}

	/**
	 * Removes the specified SPP port data event listener from receive BTSPPortEvents
	 * from this BTSPPort
	 * 
	 * @see BTSPPortEvent
	 * @see BTSPPortEventListener
	 * @param listener data event listener
	 */
	public void removeEventListener( BTSPPortEventListener listener ) 
	{
		listenerList.remove(BTSPPortEventListener.class,listener);
	}
	
	public void fireOnDataEvent(BTSPPortEvent evt)
	{
		Object[] listeners   = listenerList.getListenerList();       
        
		// Process the listeners first to last, notifying
		// those that are interested in this event
		for (int i = 0; i < listeners.length; i+=2) 
		{
			if (listeners[i] == BTSPPortEventListener.class) 
			{
				((BTSPPortEventListener)listeners[i+1]).onDataEvent(evt);
			}
		}
	}
	

	/**
	 * Gets a data inputStream  from this port
	 *
	 * @return InputStream input stream from the port
	 * @exception java.io.IOException
	 *            if no Stream can be opened
	 * 
	 * @see java.io.InputStream
	 */
	public InputStream getInputStream() throws IOException
	{
		try {
			return mSocket.getInputStream();
		}
		catch (IOException e)
		{
			throw e;
		}
	}
	
	/**
	 * Gets a data outputStream  from this port
	 *
	 * @return OutputStream output stream to the port
	 * @exception java.io.IOException
	 *            if no Stream can be opened
	 * 
	 * @see java.io.OutputStream
	 */
	public OutputStream getOutputStream()  throws IOException
	{
			try {
				return mSocket.getOutputStream();
			}
			catch (IOException e)
			{
				throw e;
			}
	}
		
	/**
	 * Closes the data connection and stops the event thread.
	 * 
	 * @exception DLRFIDException 
	 *            if closing the socket fails
	 */
	public void close() throws DLRFIDException
	{	
		try {
			
			// A thread that was never started only needs the socket closed.
			if (mSPPThread.getState().equals(Thread.State.NEW))
			{
				mSocket.close();
			}
			else 
			{  
				mSPPThread.cancel();
				
				// Waits for run() to leave its loop and set its terminated flag, or for the thread
				// to end, before the socket is closed.
				while (! mSPPThread.isTerminated() && mSPPThread.isAlive() )
				{
					Thread.yield();
				}
			    
				mSocket.close();
				
				// Check the State of the SPP Thread
				long loop = TIMEOUT / 100;
				// Then waits up to TIMEOUT / 100 checks of 10 ms for the thread itself to finish.
				while ( loop > 0 )					
				{
					try 
					{
						if (mSPPThread.isAlive() || ! mSPPThread.getState().equals(Thread.State.TERMINATED))
						{
							// Yield the Thread	
							try {
								Thread.sleep(10);
							} catch (InterruptedException e1) {
								e1.printStackTrace();
							}
							loop--;
						}
						else
							break;		
						
					}
					catch (NullPointerException npe)
					{
						break;
					} 
				}
				
				// If we timed out waiting for the Thread to terminate, make sure its cancelled.				
				if (loop == 0)
				{
					if (mSPPThread != null)
					{
						mSPPThread.cancel();
						
						while (! mSPPThread.isTerminated() && mSPPThread.isAlive() )
						{
							Thread.yield();
						}
					}					
				}

				mSocket.close();
			}
		}	
		catch (IOException e)
		{
			// Any IOException while closing is reported as a DLRFIDException.
			throw new DLRFIDException("@ Reader Busy");
		}		
		
	}

}
