/*
 * Declares the one callback, DLRFIDTagNotify, through which a registered listener receives each
 * DLRFIDEvent.
 */
package com.belnozo.RFIDLibrary;

import java.util.EventListener;

/** Receives the tag events of a DLRFIDReader inventory or of a DLRFIDReceiver */
public interface DLRFIDEventListener extends EventListener {
	void DLRFIDTagNotify(DLRFIDEvent event);
}
