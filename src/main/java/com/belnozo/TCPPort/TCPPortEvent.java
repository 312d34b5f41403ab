/*
 * Carries one chunk read from the TCP port, with its source, to listeners.
 */
package com.belnozo.TCPPort;

import java.util.EventObject;

/**
 * Class to represent TCP port events: one chunk of bytes read from the socket
 */
public class TCPPortEvent extends EventObject {

	private static final long serialVersionUID = 1L;
	protected byte[] data;

	public TCPPortEvent(Object source, byte[] _data) {
		super(source);
		// The array is kept as passed, not copied, so getData returns that same array.
		data = _data;
	}

	/**
	 * Returns data read from the TCP Port
	 *
	 * @return byte[] data from the TCP Port
	 */
	public byte[] getData() {
		return data;
	}
}
