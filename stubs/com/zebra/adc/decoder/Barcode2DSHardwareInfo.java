// Stand-in for the device's scan-head identification (read from the hardware on the device): it
// reports the manufacturer name that the test sets, "" when none is set.
package com.zebra.adc.decoder;

public class Barcode2DSHardwareInfo {
    private static volatile String manufacturer = "";

    public static String getCurrentHardwareManufactor() {
        return manufacturer;
    }

    public static void setCurrentHardwareManufactor(String name) {
        manufacturer = name == null ? "" : name;
    }
}
