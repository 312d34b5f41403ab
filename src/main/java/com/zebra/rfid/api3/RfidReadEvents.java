/*
 * Wraps an Events.ReadEventData in a java.util.EventObject that carries a source.
 */
package com.zebra.rfid.api3;

import java.util.EventObject;

/**
 * Read notification; Events reuses one instance and sets the data before each call.
 */
public class RfidReadEvents extends EventObject {
    private Events.ReadEventData readEventData;

    public RfidReadEvents(Object source) {
        super(source);
    }

    /**
     * Returns whatever setReadEventData stored last, so a listener that keeps this event object
     * and reads it later may see newer data.
     */
    public Events.ReadEventData getReadEventData() {
        return readEventData;
    }

    public void setReadEventData(Events.ReadEventData readEventData) {
        this.readEventData = readEventData;
    }
}
