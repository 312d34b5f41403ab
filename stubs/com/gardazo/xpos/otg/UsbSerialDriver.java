// Stand-in for the USB-serial driver library's driver interface: a driver for one USB device.
package com.gardazo.xpos.otg;

import android.hardware.usb.UsbDevice;

import java.util.List;

public interface UsbSerialDriver {
    UsbDevice getDevice();

    List<UsbSerialPort> getPorts();
}
