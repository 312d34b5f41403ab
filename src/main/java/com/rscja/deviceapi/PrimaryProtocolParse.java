/*
 * Parser whose two header bytes are passed to UhfProtocolParser as 0xC8 and 0x8C, shared through
 * an instance created on first use.
 */
package com.rscja.deviceapi;

/**
 * The frame parser with the C8 8C header (BluetoothReader protocolType 1).
 */
public class PrimaryProtocolParse extends UhfProtocolParser {

    private static PrimaryProtocolParse instance;

    /**
     * Protected, so only subclasses and this package can build parsers beside the shared one.
     */
    protected PrimaryProtocolParse() {
        super(0xC8, 0x8C);
    }

    public static synchronized PrimaryProtocolParse getInstance() {
        if (instance == null) {
            instance = new PrimaryProtocolParse();
        }
        return instance;
    }
}
