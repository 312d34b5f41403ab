// Stand-in for the driver library's Prolific USB-serial driver; it talks over UsbLine.
package com.gardazo.xpos.otg;

import android.hardware.usb.UsbDevice;

public class ProlificDriver extends LineDriver {
    public ProlificDriver(UsbDevice device) {
        super(device);
    }
}
