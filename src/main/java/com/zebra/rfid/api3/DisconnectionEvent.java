/*
 * Plain holder of a disconnection type and a free-text info string, both package-visible and null
 * until assigned.
 */
package com.zebra.rfid.api3;

/**
 * Cause of a disconnection, handed to Events.DisconnectionEventData.
 */
class DisconnectionEvent {
    DISCONNECTION_EVENT_TYPE eventType;
    String info;
}
