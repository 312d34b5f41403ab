// Stand-in for the chip maker's CH34x USB-serial driver: opens the device through UsbManager and
// carries bytes over UsbLine.
package com.gardazo.xpos.otg;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;

public class Ch34Driver {
    public UsbDeviceConnection connection;
    private final UsbManager usbManager;

    public Ch34Driver(UsbManager usbManager, Context context, String packageName) {
        this.usbManager = usbManager;
    }

    public void openDevice(UsbDevice device) {
        connection = usbManager.openDevice(device);
    }

    public boolean init() {
        return connection != null;
    }

    /**
     * Only checks that a device is open and drops the settings, where the chip maker's driver
     * writes them to the chip.
     */
    public boolean setConfig(int baudRate, byte dataBits, byte stopBits, byte parity, byte flowControl) {
        return connection != null;
    }

    /** Bytes read, 0 when none came within a short wait, -1 when closed. */
    public int readData(byte[] data, int length) {
        if (connection == null) return -1;
        return UsbLine.read(data, length, 20);
    }

    public int writeData(byte[] data, int length) {
        if (connection == null) return -1;
        return UsbLine.write(data, length);
    }

    public void closeDevice() {
        if (connection != null) connection.close();
        connection = null;
    }
}
