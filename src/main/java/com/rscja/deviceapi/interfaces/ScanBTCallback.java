/*
 * Receives each device found by a scan with its signal strength and raw advertisement bytes.
 */
package com.rscja.deviceapi.interfaces;

import android.bluetooth.BluetoothDevice;

/**
 * Told of each Bluetooth device a scan finds.
 */
public interface ScanBTCallback {
    void getDevices(BluetoothDevice bluetoothDevice, int rssi, byte[] scanRecord);
}
