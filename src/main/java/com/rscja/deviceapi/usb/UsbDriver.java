package com.rscja.deviceapi.usb;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.hardware.usb.UsbRequest;

import java.nio.ByteBuffer;

/**
 * Bulk-transfer link to a USB serial reader: the first interface with a bulk IN and a bulk OUT
 * endpoint. Writes go out with bulkTransfer; reads use a queued UsbRequest on the IN endpoint.
 */
public class UsbDriver {

    private static final int WRITE_TIMEOUT = 1000;

    private UsbDeviceConnection connection;
    private UsbInterface usbInterface;
    private UsbEndpoint in;
    private UsbEndpoint out;
    private UsbRequest request;
    private ByteBuffer readBuffer = ByteBuffer.allocate(1);
    private int readPos;
    private int readLen;

    /** Opens the device and claims its bulk interface; false if it has none or cannot be opened. */
    public synchronized boolean open(UsbManager manager, UsbDevice device) {
        close();
        for (int i = 0; i < device.getInterfaceCount() && in == null; i++) {
            UsbInterface intf = device.getInterface(i);
            UsbEndpoint bulkIn = null;
            UsbEndpoint bulkOut = null;
            for (int e = 0; e < intf.getEndpointCount(); e++) {
                UsbEndpoint ep = intf.getEndpoint(e);
                if (ep.getType() != UsbConstants.USB_ENDPOINT_XFER_BULK) {
                    continue;
                }
                if (ep.getDirection() == UsbConstants.USB_DIR_IN) {
                    bulkIn = ep;
                } else {
                    bulkOut = ep;
                }
            }
            if (bulkIn != null && bulkOut != null) {
                usbInterface = intf;
                in = bulkIn;
                out = bulkOut;
            }
        }
        if (in == null) {
            return false;
        }
        connection = manager.openDevice(device);
        if (connection == null || !connection.claimInterface(usbInterface, true)) {
            close();
            return false;
        }
        readBuffer = ByteBuffer.allocate(Math.max(1, in.getMaxPacketSize()));
        request = new UsbRequest();
        if (!request.initialize(connection, in)) {
            close();
            return false;
        }
        return true;
    }

    public boolean isOpen() {
        return connection != null;
    }

    /** Bytes written, or -1. */
    public int write(byte[] data) {
        UsbDeviceConnection c = connection;
        UsbEndpoint o = out;
        if (c == null || o == null || data == null) {
            return -1;
        }
        synchronized (o) {
            return c.bulkTransfer(o, data, data.length, WRITE_TIMEOUT);
        }
    }

    /** Reads the next byte from the IN endpoint; blocks until one arrives. -1 when the link fails. */
    public int read() {
        UsbDeviceConnection c = connection;
        UsbRequest r = request;
        ByteBuffer b = readBuffer;
        if (c == null || r == null) {
            return -1;
        }
        if (readPos < readLen) {
            return b.get(readPos++) & 0xFF;
        }
        b.clear();
        if (!r.queue(b, b.capacity()) || c.requestWait() == null || b.position() == 0) {
            return -1;
        }
        readLen = b.position();
        readPos = 1;
        return b.get(0) & 0xFF;
    }

    public synchronized void close() {
        if (request != null) {
            request.close();
            request = null;
        }
        if (connection != null) {
            if (usbInterface != null) {
                connection.releaseInterface(usbInterface);
            }
            connection.close();
            connection = null;
        }
        usbInterface = null;
        in = null;
        out = null;
        readPos = 0;
        readLen = 0;
    }
}
