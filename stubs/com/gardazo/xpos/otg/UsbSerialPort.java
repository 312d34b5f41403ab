// Stand-in for the USB-serial driver library's port interface: one serial port of a USB device.
package com.gardazo.xpos.otg;

import android.hardware.usb.UsbDeviceConnection;

import java.io.IOException;

public interface UsbSerialPort {
    UsbSerialDriver getDriver();

    void open(UsbDeviceConnection connection) throws IOException;

    void setParameters(int baudRate, int dataBits, int stopBits, int parity) throws IOException;

    /** Bytes read into dest, 0 when none came within timeoutMs. */
    int read(byte[] dest, int timeoutMs) throws IOException;

    int write(byte[] src, int timeoutMs) throws IOException;

    void close() throws IOException;
}
