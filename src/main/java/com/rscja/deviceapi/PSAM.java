/*
 * Singleton that reads the RFID device configuration once, when it is built. It opens and closes
 * the PSAM slot through DeviceAPI with that configuration's device name and UART. init and free
 * are synchronized and turn the native return code into a boolean: zero or more succeeds, and a
 * negative code is logged and gives false.
 */
package com.rscja.deviceapi;

import android.util.Log;

import com.rscja.deviceapi.exception.ConfigurationException;

/**
 * The PSAM card slot beside the HF module, opened on the RFID configuration's device and UART.
 */
public class PSAM {

    private static final String TAG = "PSAM";
    private static PSAM single = null;

    private final DeviceConfiguration config;

    private PSAM() throws ConfigurationException {
        // A ConfigurationException leaves single null, so the next getInstance tries again.
        config = DeviceConfiguration.builderRFIDConfiguration();
    }

    public static synchronized PSAM getInstance() throws ConfigurationException {
        if (single == null) {
            single = new PSAM();
        }
        return single;
    }

    /**
     * Looked up on every call rather than stored.
     */
    protected DeviceAPI getDeviceAPI() {
        return DeviceAPI.getInstance();
    }

    public synchronized boolean init() {
        int ret = getDeviceAPI().PSAM_Init(config.getDeviceName(), config.getUart());
        // A return of 0 gives true and -1 gives false.
        if (ret > -1) {
            return true;
        }
        Log.e(TAG, "init() err:" + ret);
        return false;
    }

    public synchronized boolean free() {
        int ret = getDeviceAPI().PSAM_Free(config.getDeviceName());
        if (ret > -1) {
            return true;
        }
        Log.e(TAG, "free() err:" + ret);
        return false;
    }
}
