/*
 * Powers the RFID module through the shared DeviceAPI: init builds the RFID configuration and
 * hands its device name, UART and baud rate to ModuleInit, and free releases that device name with
 * ModuleFree, so free needs an earlier init.
 */
package com.rscja.deviceapi;

import android.util.Log;

import com.rscja.deviceapi.exception.ConfigurationException;

/**
 * Base of the HF card readers: powers the RFID module through DeviceAPI.
 */
public abstract class RFIDBase {

    private static final String TAG = "RFIDBase";
    /** Module type of the RFID configuration, as Module passes it to ModuleInit. */
    private static final int MODULE_RFID = 2;

    private DeviceConfiguration config;

    protected DeviceAPI getDeviceAPI() {
        return DeviceAPI.getInstance();
    }

    public synchronized boolean init() {
        try {
            config = DeviceConfiguration.builderRFIDConfiguration();
        } catch (ConfigurationException e) {
            Log.e(TAG, "init() err:" + e.getMessage());
            return false;
        }
        int ret = getDeviceAPI().ModuleInit(config.getDeviceName(), config.getUart(), config.getBaudrate(), MODULE_RFID);
        if (ret > -1) {
            return true;
        }
        Log.e(TAG, "init() err:" + ret);
        return false;
    }

    public synchronized boolean free() {
        // Null until init runs; init keeps config even when ModuleInit fails, so free still calls
        // ModuleFree then.
        if (config == null) {
            return false;
        }
        int ret = getDeviceAPI().ModuleFree(config.getDeviceName());
        if (ret > -1) {
            return true;
        }
        Log.e(TAG, "free() err:" + ret);
        return false;
    }
}
