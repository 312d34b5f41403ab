/*
 * Wraps a TCP client socket and passes incoming bytes to registered listeners. connect opens the
 * socket and starts the daemon reader thread made in the constructor. That thread calls
 * fireOnDataEvent for each chunk it reads, and close shuts socket and thread down, turning I/O
 * failures into DLRFIDException.
 */
package com.belnozo.TCPPort;

import com.belnozo.RFIDLibrary.DLRFIDException;

import event.EventListenerList;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.TooManyListenersException;

public class TCPPort {
	private static int TIMEOUT = 4000; /* milliseconds */
	
	protected Socket mSocket;
	
	protected EventListenerList listenerList = new EventListenerList();
	protected TCPPortEventThread mTCPEventThread;

	
	public TCPPort() throws IOException {
		mTCPEventThread = new TCPPortEventThread(this);
		// Because it is a daemon, the reader thread does not keep the JVM running.
		mTCPEventThread.setDaemon(true);
	}
	
	public void connect(String ip, int port) throws IOException {
		this.mSocket = new Socket(ip,port);
		// The socket must exist before the thread starts, since the thread reads from it at once;
		// calling connect twice fails because a thread can be started only once.
		mTCPEventThread.start();
	}
	
	public void addEventListener(TCPPortEventListener listener) throws TooManyListenersException {
	    listenerList.add(TCPPortEventListener.class, listener);
	}
	
	public void removeEventListener(TCPPortEventListener listener) {
	    listenerList.remove(TCPPortEventListener.class, listener);
	}
	
	public void fireOnDataEvent(TCPPortEvent evt){
		Object[] listeners = listenerList.getListenerList();
		// Entries come in class/listener pairs, so the loop steps by two and calls the entry that
		// follows each matching class.
		for (int i = 0; i < listeners.length; i += 2) {
			if (listeners[i] == TCPPortEventListener.class) {
				((TCPPortEventListener)listeners[i + 1]).onDataEvent(evt);
			}
		}		
	}
	
	public InputStream getInputStream() throws IOException {
		try {
			return mSocket.getInputStream();
		} catch (IOException e) {
			throw e;
		}
	}

	public OutputStream getOutputStream() throws IOException {		
		try {
			return mSocket.getOutputStream();
		} catch (IOException e) {
			throw e;
		}
	}
	public void close() throws DLRFIDException {
		long loop = 0;
		try {

			// NEW means the reader thread never started, so only the socket, if it was created, is
			// closed.
			if (mTCPEventThread.getState().equals(Thread.State.NEW)) {
				if (mSocket != null) {
					mSocket.close();
				}
			} else {
 
				try {
					Thread.sleep(100);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				mSocket.close();
				loop = TIMEOUT;
				mTCPEventThread.interrupt();
				while (loop > 0) {
					try {
						if (!mTCPEventThread.isAlive()) {
							try {
								Thread.sleep(1);						
							} catch (InterruptedException e) {
					
							}
							loop--;
						} else {
							loop = -1;
						}						
					} catch (NullPointerException e) {
						loop = -1;
					}
				}
				if (loop == 0) {
					if (!mTCPEventThread.getState().equals(Thread.State.TERMINATED)) {
						mTCPEventThread.interrupt();
					}
				}

				mSocket.close();				
			}		
		} catch (IOException e) {
			throw new DLRFIDException("@ Reader Busy");
		}
	}

}
