/*
 * Stores the reader handle and the output port count passed at construction.
 */
package com.zebra.rfid.api3;

/**
 * The general purpose outputs of a reader.
 */
public class GPOs {
    int readerHandle;
    int numPorts;

    GPOs(int readerHandle, int numPorts) {
        this.readerHandle = readerHandle;
        this.numPorts = numPorts;
    }
}
