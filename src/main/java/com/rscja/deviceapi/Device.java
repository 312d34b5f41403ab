/*
 * Keeps a power flag that subclasses set from their init and free and that callers read through
 * isPowerOn. In the base class, init and free report failure and setLog does nothing.
 */
package com.rscja.deviceapi;

/**
 * Base of the modules that are powered on and off through DeviceAPI; it holds the power flag.
 */
public abstract class Device {

    /**
     * False until a subclass sets it; the base class never changes it.
     */
    private boolean powerOn = false;

    protected void setPowerOn(boolean powerOn) {
        this.powerOn = powerOn;
    }

    public boolean isPowerOn() {
        return powerOn;
    }

    /** Only the subclass knows how to power its module, so the default reports failure. */
    public boolean init() {
        return false;
    }

    /** Only the subclass knows how to release its module, so the default reports failure. */
    public boolean free() {
        return false;
    }

    /**
     * Does nothing here, so logging stays as it is unless a subclass acts on the flag.
     */
    public void setLog(boolean isLog) {
    }
}
