/*
 * Two callbacks split the traffic: eventReadNotify receives RfidReadEvents and eventStatusNotify
 * receives RfidStatusEvents, so an implementation must supply both even if it ignores one.
 */
package com.zebra.rfid.api3;

import java.util.EventListener;

/**
 * Listener added with Events.addEventsListener; it receives tag read and status notifications.
 */
public interface RfidEventsListener extends EventListener {
    void eventReadNotify(RfidReadEvents e);

    void eventStatusNotify(RfidStatusEvents e);
}
