/*
 * Declares the Bluetooth side of a reader: startScanBTDevices reports each device found to a
 * ScanBTCallback until stopScanBTDevices, connect opens a link by address and reports state
 * changes through a ConnectionStatusCallback, and the remaining calls drive the reader board (LED,
 * beeper, battery, versions, barcode). Trigger presses arrive through the KeyEventCallback set
 * with setKeyEventCallback.
 */
package com.rscja.deviceapi.interfaces;

import android.content.Context;

import java.util.HashMap;

/**
 * A Bluetooth reader: scan, connect, and the functions of the reader board.
 */
public interface IBluetoothReader {
    boolean init(Context context);
    boolean free();
    void startScanBTDevices(ScanBTCallback scanBTCallback);
    void stopScanBTDevices();
    void connect(String address, ConnectionStatusCallback<Object> connectionStatusCallback);
    void connect(String address);
    void disconnect();
    boolean setRemoteBluetoothName(String name);
    String getSTM32Version();
    HashMap<String, String> getBluetoothVersion();
    String getBleHardwareVersion();
    int getBattery();
    boolean setBeep(boolean enable);
    void setKeyEventCallback(KeyEventCallback keyEventCallback);
    boolean triggerBeep(int time);
    ConnectionStatus getConnectStatus();
    boolean openLed();
    boolean closeLed();
    boolean blinkOfLed(int ledOnTime, int ledOffTime, int count);
    String scanBarcode();
    byte[] scanBarcodeToBytes();
    void setConnectionStatusCallback(ConnectionStatusCallback<Object> connectionStatusCallback);
    boolean sendData(byte[] data);
}
