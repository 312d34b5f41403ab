/*
 * Reuses every command builder and reply parser but stamps A5 5A on outgoing frames; its singleton
 * is separate from the C8 8C parser's.
 */
package com.rscja.deviceapi;

/**
 * The frame parser with the A5 5A header (BluetoothReader protocolType 2).
 */
public class SecondaryProtocolParse extends UhfProtocolParser {

    private static SecondaryProtocolParse instance;

    protected SecondaryProtocolParse() {
        super(0xA5, 0x5A);
    }

    public static synchronized SecondaryProtocolParse getInstance() {
        if (instance == null) {
            instance = new SecondaryProtocolParse();
        }
        return instance;
    }
}
