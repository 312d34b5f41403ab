package com.rscja.deviceapi.module;

/**
 * The UHF module of an nRF52 BLE board (mainboard V2.7-2.13 and V2.20-2.29).
 */
public class NrfBleReader extends BleUhfReader {

    private static NrfBleReader instance;

    private NrfBleReader() {
    }

    public static synchronized NrfBleReader getInstance() {
        if (instance == null) {
            instance = new NrfBleReader();
        }
        return instance;
    }
}
