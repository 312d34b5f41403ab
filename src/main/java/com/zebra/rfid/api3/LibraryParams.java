/*
 * Wraps one int behind a setter and three getters that all return the same field.
 * RFIDReader.connect hands one instance to Config, Actions and Events, so a setParam seen by one
 * is seen by all.
 */
package com.zebra.rfid.api3;

/**
 * The library parameter of a reader, shared by Config, Actions, Events, TagAccess and Impinj.
 * Config keeps it in step with the reader; the others pass it on with their requests.
 */
public class LibraryParams {
    private int param;

    int getParam() {
        return param;
    }

    void setParam(int param) {
        this.param = param;
    }

    /**
     * Same value as getParam and getReadSettings.
     */
    int getParams() {
        return param;
    }

    int getReadSettings() {
        return param;
    }
}
