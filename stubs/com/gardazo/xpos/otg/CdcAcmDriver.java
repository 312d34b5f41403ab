// Stand-in for the driver library's CDC-ACM USB-serial driver; it talks over UsbLine.
package com.gardazo.xpos.otg;

import android.hardware.usb.UsbDevice;

public class CdcAcmDriver extends LineDriver {
    public CdcAcmDriver(UsbDevice device) {
        super(device);
    }
}
