// Stand-in for the PC700 device's GPIO lines of the serial scan engine: keeps the power and scan
// trigger states that a real device would switch.
package com.mivevio.pc700.helper;

public class ScanGpio {
    private volatile boolean powered;
    private volatile boolean scanning;

    public void openPower() {
        powered = true;
    }

    public void openScan() {
        scanning = true;
    }

    public void closeScan() {
        scanning = false;
    }

    public boolean isPowered() {
        return powered;
    }

    public boolean isScanning() {
        return scanning;
    }
}
