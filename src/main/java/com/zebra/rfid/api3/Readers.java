/*
 * The constructor stores the context in a static field, so the most recently constructed Readers
 * sets the context for the whole process. getAvailableReaders builds a fresh API3Service on each
 * call and deinitialises it afterwards.
 */
package com.zebra.rfid.api3;

import android.content.Context;

import java.util.ArrayList;

/**
 * Entry point of the library: keeps the application context the service binding and the
 * broadcasts use, and lists the readers the RFID manager service offers.
 */
public class Readers {
    static Context m_scontext;
    /**
     * volatile, so a write on one thread is seen by reads on another without locking.
     */
    static volatile boolean mScannerStatusReceived;
    static String mScannerStatus;

    public Readers(Context context) {
        m_scontext = context;
    }

    /**
     * Names of the readers the RFID manager service offers (none or one). Blocks while the service
     * binds, so it must not run on the main thread.
     */
    public ArrayList<String> getAvailableReaders() {
        API3Service service = new API3Service();
        try {
            return service.getAvailableReaders();
        } finally {
            // Runs whether the listing returns or throws, so each call deinitialises the service
            // it created.
            service.deInit();
        }
    }
}
