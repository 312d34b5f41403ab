// Stand-in for the driver library's CP21xx USB-serial driver; it talks over UsbLine.
package com.gardazo.xpos.otg;

import android.hardware.usb.UsbDevice;

public class Cp21xxDriver extends LineDriver {
    public Cp21xxDriver(UsbDevice device) {
        super(device);
    }
}
