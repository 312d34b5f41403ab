/*
 * Adds Bluetooth-reader functions to IUHF; BleUhfReader implements it, drains its one tag queue
 * for both buffer-list methods, and sends jump type 0 for uhfJump2BootSTM32.
 */
package com.rscja.deviceapi.interfaces;

import com.rscja.deviceapi.entity.UHFTAGInfo;

import java.util.List;

/**
 * The UHF functions of a Bluetooth reader.
 */
public interface IUhfBle extends IUHF {
    boolean isWorking();
    List<UHFTAGInfo> readTagFromBufferList();
    List<UHFTAGInfo> readTagFromBufferList_EpcTidUser();
    boolean setReaderAwaitSleepTime(int time);
    int getReaderAwaitSleepTime();
    boolean deleteAllTagToFlash();
    int getAllTagTotalFromFlash();
    List<UHFTAGInfo> getTagDataFromFlash();
    boolean setR6Workmode(int mode);
    boolean uhfJump2BootSTM32();
}
