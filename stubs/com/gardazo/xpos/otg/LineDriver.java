// Stand-in for the driver library's common driver base: one LinePort for the device.
package com.gardazo.xpos.otg;

import android.hardware.usb.UsbDevice;

import java.util.Collections;
import java.util.List;

public abstract class LineDriver implements UsbSerialDriver {
    private final UsbDevice device;
    private final UsbSerialPort port = new LinePort(this);

    protected LineDriver(UsbDevice device) {
        this.device = device;
    }

    @Override
    public UsbDevice getDevice() {
        return device;
    }

    @Override
    public List<UsbSerialPort> getPorts() {
        return Collections.singletonList(port);
    }
}
