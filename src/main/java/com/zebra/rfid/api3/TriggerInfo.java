package com.zebra.rfid.api3;

/**
 * Start and stop triggers handed with an inventory or access request.
 */
public class TriggerInfo {
}
