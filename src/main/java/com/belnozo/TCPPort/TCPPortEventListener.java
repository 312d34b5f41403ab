/*
 * Implemented by code that wants each TCPPortEvent as it is delivered.
 */
package com.belnozo.TCPPort;

import java.util.EventListener;

/** Receives the chunks of bytes read from a TCPPort */
public interface TCPPortEventListener extends EventListener {
	void onDataEvent(TCPPortEvent evt);
}
