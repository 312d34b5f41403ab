/*
 * Stores the reader handle and the input port count passed at construction.
 */
package com.zebra.rfid.api3;

/**
 * The general purpose inputs of a reader.
 */
public class GPIs {
    int readerHandle;
    int numPorts;

    GPIs(int readerHandle, int numPorts) {
        this.readerHandle = readerHandle;
        this.numPorts = numPorts;
    }
}
