// Stand-in for the device's scan LED driver: it keeps the LED state and counts the blinks that a
// good read gives.
package com.rscja.deviceapi;

import android.content.Context;

public class ScanerLedLight {
    private static final ScanerLedLight single = new ScanerLedLight();
    private volatile boolean ready;
    private volatile int blinks;

    public static ScanerLedLight getInstance() {
        return single;
    }

    public void init() {
        ready = true;
    }

    public void free() {
        ready = false;
    }

    public void off(Context context) {
    }

    public void blink(Context context) {
        if (ready) {
            blinks++;
        }
    }

    public int getBlinks() {
        return blinks;
    }

    public void reset() {
        ready = false;
        blinks = 0;
    }
}
