/*
 * Three link states; BleUhfReader starts as DISCONNECTED and leaves inventory on any other state
 * than CONNECTED.
 */
package com.rscja.deviceapi.interfaces;

/**
 * Link state of a reader.
 */
public enum ConnectionStatus {
    CONNECTED,
    CONNECTING,
    DISCONNECTED
}
