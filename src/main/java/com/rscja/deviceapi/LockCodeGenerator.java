/*
 * Offers two ways to get this UhfProtocolParser subclass. create returns a new parser on every
 * call, typed as the interface, and getInstance returns one shared instance built on first use.
 */
package com.rscja.deviceapi;

import com.rscja.deviceapi.interfaces.IUHFProtocolParse;

/**
 * The frame parser as the USB reader creates it and as the UART reader reaches its lock-code
 * generation.
 */
public class LockCodeGenerator extends UhfProtocolParser {

    private static LockCodeGenerator instance;

    /**
     * Never the shared instance, so each parser returned here has its own state.
     */
    public static IUHFProtocolParse create() {
        return new LockCodeGenerator();
    }

    public static synchronized LockCodeGenerator getInstance() {
        if (instance == null) {
            instance = new LockCodeGenerator();
        }
        return instance;
    }
}
