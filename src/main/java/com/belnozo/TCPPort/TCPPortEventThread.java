/*
 * Runs the receive loop for a TCPPort: it polls the port's input stream for available bytes, reads
 * that many and passes a copy to the port's listeners until an exception ends the thread.
 */
package com.belnozo.TCPPort;

import java.io.IOException;
import java.io.InputStream;

public class TCPPortEventThread extends Thread {
	protected TCPPort mTCPPort;

	public TCPPortEventThread(TCPPort Port) {
		this.mTCPPort = Port;
	}

	@Override
	public void run() {
		InputStream TCPIn = null;
		try {
			TCPIn = mTCPPort.getInputStream();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		int ndata = 0;
			try {
				while (true) {
					// poll until data is available
					while (ndata <= 0) {
						ndata = TCPIn.available();
						Thread.yield();
					}
					if (ndata > 0) {
						byte[] data = new byte[ndata];
						TCPIn.read(data, 0, ndata);
						mTCPPort.fireOnDataEvent(new TCPPortEvent(this, data.clone()));
						ndata = 0;
					}					
				}

			} catch (Exception e) {
				// If getInputStream failed, TCPIn is null and the first available call ends the
				// thread here.
				e.printStackTrace();				
			}
		}
}
