package com.rscja.deviceapi.usb;

import android.content.Context;
import android.hardware.usb.UsbDevice;

import com.rscja.deviceapi.interfaces.ConnectionStatusCallback;
import com.rscja.deviceapi.interfaces.KeyEventCallback;

import java.util.List;

/**
 * The USB link as RFIDWithUHFUSB sees it. transceive with waitReply true returns one reply frame;
 * with false it returns every frame received in the reply window, concatenated.
 */
public interface UsbTransport {

    List<UsbDevice> listDevices(Context context);

    void attach(Context context);

    int connect(UsbDevice device);

    UsbDevice getDevice();

    void setStatusCallback(ConnectionStatusCallback callback);

    void setKeyEventCallback(KeyEventCallback callback);

    byte[] transceive(byte[] data, boolean waitReply);

    void close();
}
