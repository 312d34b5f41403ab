/*
 * Wraps an Events.StatusEventData in a java.util.EventObject that carries a source.
 */
package com.zebra.rfid.api3;

import java.util.EventObject;

/**
 * Status notification; Events reuses one instance and sets the data before each call.
 */
public class RfidStatusEvents extends EventObject {
    private Events.StatusEventData statusEventData;

    public RfidStatusEvents(Object source) {
        super(source);
    }

    /**
     * Returns whatever setStatusEventData stored last, so a listener that keeps this event object
     * and reads it later may see newer data.
     */
    public Events.StatusEventData getStatusEventData() {
        return statusEventData;
    }

    public void setStatusEventData(Events.StatusEventData statusEventData) {
        this.statusEventData = statusEventData;
    }
}
