/*
 * Turns connect into a call to the subclass's setBluetoothAddress, so each transport decides how
 * to keep the address; no link is made at this point.
 */
package com.gardazo.xpos;

/**
 * A channel to a device at an address: connect(address) hands the address to the transport,
 * which uses it on the next open().
 */
public abstract class DeviceConnection extends PosChannel {
    private boolean opening = false;

    protected abstract void setBluetoothAddress(String address);

    @Override
    protected void connect(String address) {
        setBluetoothAddress(address);
    }

    protected void setOpening(boolean opening) {
        this.opening = opening;
    }
}
