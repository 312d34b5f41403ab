/*
 * Declares the one callback, onDataEvent, through which a BTSPPort listener receives each
 * BTSPPortEvent.
 */
package com.belnozo.BTPort;

import java.util.EventListener;

/** Receives the chunks of bytes read from a BTSPPort */
public interface BTSPPortEventListener extends EventListener {
	void onDataEvent(BTSPPortEvent evt);
}
