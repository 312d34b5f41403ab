package com.rscja.deviceapi.module;

/**
 * The UHF module of an STM32 BLE board (every other mainboard version).
 */
public class Stm32BleReader extends BleUhfReader {

    private static Stm32BleReader instance;

    private Stm32BleReader() {
    }

    public static synchronized Stm32BleReader getInstance() {
        if (instance == null) {
            instance = new Stm32BleReader();
        }
        return instance;
    }
}
