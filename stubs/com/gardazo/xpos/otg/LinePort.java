// Stand-in for a USB-serial port of the driver library: the one port of each driver stand-in,
// carrying bytes over UsbLine once opened.
package com.gardazo.xpos.otg;

import android.hardware.usb.UsbDeviceConnection;

import java.io.IOException;

public class LinePort implements UsbSerialPort {
    private final UsbSerialDriver driver;
    private UsbDeviceConnection connection;

    LinePort(UsbSerialDriver driver) {
        this.driver = driver;
    }

    @Override
    public UsbSerialDriver getDriver() {
        return driver;
    }

    @Override
    public void open(UsbDeviceConnection connection) throws IOException {
        if (this.connection != null) throw new IOException("already open");
        this.connection = connection;
    }

    @Override
    public void setParameters(int baudRate, int dataBits, int stopBits, int parity) throws IOException {
        if (connection == null) throw new IOException("not open");
    }

    @Override
    public int read(byte[] dest, int timeoutMs) throws IOException {
        if (connection == null) throw new IOException("not open");
        return UsbLine.read(dest, dest.length, timeoutMs);
    }

    @Override
    public int write(byte[] src, int timeoutMs) throws IOException {
        if (connection == null) throw new IOException("not open");
        return UsbLine.write(src, src.length);
    }

    @Override
    public void close() throws IOException {
        if (connection == null) throw new IOException("not open");
        connection.close();
        connection = null;
    }
}
