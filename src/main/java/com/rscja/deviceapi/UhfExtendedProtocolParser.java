/*
 * Inherits the default constructor, so its frames carry the C8 8C header; getInstance lazily
 * creates one instance of its own, distinct from UhfProtocolParser.getInstance().
 */
package com.rscja.deviceapi;

/**
 * The frame parser under the name the network reader uses for its extended settings (antenna
 * dwell time, relay/IO, destination IP, trigger and work mode).
 */
public class UhfExtendedProtocolParser extends UhfProtocolParser {

    private static UhfExtendedProtocolParser instance;

    public static synchronized UhfExtendedProtocolParser getInstance() {
        if (instance == null) {
            instance = new UhfExtendedProtocolParser();
        }
        return instance;
    }
}
