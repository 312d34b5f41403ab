/*
 * Generic state listener; BleUhfReader implements it and forwards each state to the one instance
 * registered with it.
 */
package com.rscja.deviceapi.interfaces;

/**
 * Told each time a reader's link state changes.
 * @param <T> the device object the reader reports with the state
 */
public interface ConnectionStatusCallback<T> {
    void getStatus(ConnectionStatus connectionStatus, T device);
}
