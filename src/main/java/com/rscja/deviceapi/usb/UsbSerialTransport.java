package com.rscja.deviceapi.usb;

import android.content.Context;
import android.hardware.usb.UsbDevice;

import com.rscja.deviceapi.interfaces.ConnectionStatusCallback;

import java.util.List;

/**
 * UsbConnector under the UsbTransport names. Status changes are reported with the UsbDevice.
 */
public class UsbSerialTransport extends UsbConnector implements UsbTransport {

    /** How long transceive(data, false) gathers frames. */
    static final int COLLECT_WINDOW = 300;

    public UsbSerialTransport(UsbDriver driver) {
        super(driver);
    }

    @Override
    public List<UsbDevice> listDevices(Context context) {
        return getDeviceList(context);
    }

    @Override
    public void attach(Context context) {
        setContext(context);
    }

    @Override
    public int connect(UsbDevice device) {
        return openDevice(device);
    }

    @Override
    public UsbDevice getDevice() {
        return getUsbDevice();
    }

    @Override
    public void setStatusCallback(ConnectionStatusCallback callback) {
        setConnectionStatusCallback(callback);
    }

    @Override
    public byte[] transceive(byte[] data, boolean waitReply) {
        return waitReply ? sendAndReceive(data) : sendAndCollect(data, COLLECT_WINDOW);
    }
}
