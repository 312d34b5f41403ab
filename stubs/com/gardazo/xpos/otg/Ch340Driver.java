// Stand-in for the driver library's CH340 USB-serial driver; it talks over UsbLine.
package com.gardazo.xpos.otg;

import android.hardware.usb.UsbDevice;

public class Ch340Driver extends LineDriver {
    public Ch340Driver(UsbDevice device) {
        super(device);
    }
}
