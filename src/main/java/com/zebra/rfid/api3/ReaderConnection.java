/*
 * writeData sends raw bytes and connect reports success as a boolean rather than by exception;
 * Readers calls getAvailableReaders and then deInit on an API3Service, in that order.
 */
package com.zebra.rfid.api3;

import java.util.ArrayList;

/**
 * The link to the reader behind the RFID manager service; API3Service implements it.
 */
interface ReaderConnection {
    void writeData(byte[] message);

    void disconnect();

    void setLedBlinkEnable(boolean blink);

    void ledBlink();

    boolean connect(String readerName);

    void setDataHandler(API3Service.SerialDataHandler dataHandler);

    ArrayList<String> getAvailableReaders();

    void deInit();
}
