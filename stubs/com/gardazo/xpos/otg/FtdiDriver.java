// Stand-in for the driver library's FTDI USB-serial driver; it talks over UsbLine.
package com.gardazo.xpos.otg;

import android.hardware.usb.UsbDevice;

public class FtdiDriver extends LineDriver {
    public FtdiDriver(UsbDevice device) {
        super(device);
    }
}
