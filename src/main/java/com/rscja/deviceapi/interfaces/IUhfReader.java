/*
 * Extends IUHF with the board functions of a reader that has its own controller: LED, beeper,
 * battery, STM32 version, trigger-key callback, barcode scanning as text or bytes, sleep time, and
 * tags stored in flash. The same LED, beep and battery calls also appear in IBluetoothReader.
 */
package com.rscja.deviceapi.interfaces;

import com.rscja.deviceapi.entity.UHFTAGInfo;

import java.util.List;

/**
 * A UHF reader with a board of its own: LED, beeper, battery, trigger keys, barcode and tag flash.
 */
public interface IUhfReader extends IUHF {
    boolean openLed();
    boolean closeLed();
    boolean blinkOfLed(int duration, int interval, int count);
    boolean setBeep(boolean isOpen);
    boolean triggerBeep(int millSecond);
    int getBattery();
    String getSTM32Version();
    void setKeyEventCallback(KeyEventCallback keyEventCallback);
    String scanBarcode();
    byte[] scanBarcodeToBytes();
    boolean setReaderAwaitSleepTime(int time);
    int getReaderAwaitSleepTime();
    List<UHFTAGInfo> readTagFromBufferList();
    boolean deleteAllTagToFlash();
    int getAllTagTotalFromFlash();
    List<UHFTAGInfo> getTagDataFromFlash();
}
