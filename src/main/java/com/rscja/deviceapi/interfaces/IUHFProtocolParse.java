/*
 * Declares paired frame builders and reply parsers for a reader's command set. None of these
 * methods takes a link, so a caller sends each built frame itself and hands the reply to the
 * matching parser. The commands fall into board functions, RF and Gen2 settings, output modes and
 * filters, inventory, tag memory access, lock code building and firmware update.
 */
package com.rscja.deviceapi.interfaces;

import com.rscja.deviceapi.entity.UHFTAGInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the command frames of a frame-protocol UHF reader and parses its reply frames. Each
 * {@code ...SendData} builds a command; the matching {@code parse...} takes the reply, and gives
 * false, null or -1 for a missing or failed one.
 */
public interface IUHFProtocolParse {

    /**
     * Queries of the reader and its board; parseBarcodeData returns the barcode as raw bytes, not
     * text.
     */
    byte[] getVersionSendData();
    String parseVersionData(byte[] data);
    byte[] getSTM32VersionSendData();
    String parseSTM32VersionData(byte[] data);
    byte[] getTemperatureSendData();
    int parseTemperatureData(byte[] data);
    byte[] getBatterySendData();
    int parseBatteryData(byte[] data);
    byte[] getScanBarcodeSendData();
    byte[] parseBarcodeData(byte[] data);

    /**
     * blinkOfLedSendData puts duration, interval and count into one frame; each parser for a
     * set-style command reports only success or failure.
     */
    byte[] openLedSendData();
    boolean parseOpenLedData(byte[] data);
    byte[] closeLedSendData();
    boolean parseCloseLedData(byte[] data);
    byte[] blinkOfLedSendData(int duration, int interval, int count);
    boolean parseBlinkOfLedData(byte[] data);
    byte[] getBeepSendData(boolean isOpen);
    boolean parseBeepData(byte[] data);
    byte[] setBeepTimeOfDurationSendData(int time);
    boolean parseSetBeepTimeOfDuration(byte[] data);

    /**
     * The sleep time goes in as a char, so a caller that holds an int must narrow it first, as
     * BleUhfReader does.
     */
    byte[] getReaderAwaitSleepTimeSendData();
    int parseGetReaderAwaitSleepTimeData(byte[] data);
    byte[] setReaderAwaitSleepTimeSendData(char time);
    boolean parseSetReaderAwaitSleepTimeData(byte[] data);

    /**
     * parseGetFrequencyModeData returns a byte where the other getters return int, so a caller
     * widening it must mask with 0xFF to read values above 127.
     */
    byte[] getPowerSendData();
    int parseGetPowerData(byte[] data);
    byte[] setPowerSendData(int power);
    boolean parseSetPowerData(byte[] data);
    byte[] getFrequencyModeSendData();
    byte parseGetFrequencyModeData(byte[] data);
    byte[] setFrequencyModeSendData(int mode);
    boolean parseSetFrequencyModeData(byte[] data);
    /**
     * The hop frequency is an int named in kHz; BleUhfReader gets it by multiplying a float by
     * 1000.
     */
    byte[] setJumpFrequencySendData(int freqKHz);
    boolean parseSetJumpFrequencyData(byte[] data);
    byte[] getProtocolSendData();
    int parseGetProtocolData(byte[] data);
    byte[] setProtocolSendData(int protocol);
    boolean parseSetProtocolData(byte[] data);
    byte[] getCWSendData();
    int parseGetCWData(byte[] data);
    byte[] setCWSendData(char flag);
    boolean parseSetCWData(byte[] data);
    /**
     * parseGetGen2Data returns the raw parameter bytes; setGen2SendData takes its fourteen values
     * as chars, in the same order as IUHF.setGen2.
     */
    byte[] getGen2SendData();
    byte[] parseGetGen2Data(byte[] data);
    byte[] setGen2SendData(char target, char action, char t, char q, char startQ, char minQ, char maxQ,
                           char dr, char coding, char p, char sel, char session, char g, char linkFrequency);
    boolean parseSetGen2Data(byte[] data);

    /**
     * The EPC, TID and user variant adds a user memory start and length; setFilterSendData takes
     * its bank as a char.
     */
    byte[] setEPCModeSendData();
    boolean parseSetEPCModeData(byte[] data);
    byte[] setEPCAndTIDModeSendData();
    boolean parseSetEPCAndTIDModeData(byte[] data);
    byte[] setEPCAndTIDUserModeSendData(int userPtr, int userLen);
    boolean parseSetEPCAndTIDUserModeData(byte[] data);
    byte[] setFilterSendData(char bank, int ptr, int len, String data);
    boolean parseSetFilterData(byte[] data);

    /**
     * The start frame has no parser here; a single-tag reply gives one UHFTAGInfo, while a buffer
     * read is sent with getReadTagSendData and its reply is parsed into a list.
     */
    byte[] getInventorySingleTagSendData();
    UHFTAGInfo parseInventorySingleTagData(byte[] data);
    byte[] getStartInventoryTagSendData();
    byte[] getStopInventorySendData();
    boolean parseStopInventoryData(byte[] data);
    byte[] getReadTagSendData();
    List<UHFTAGInfo> parseReadTagDataEPC_TID_USER(byte[] data);

    /**
     * Every access builder takes the access password and a filter (bank, start, length, hex data)
     * first, then the target bank, start and count; block write, block erase and GB lock take
     * banks and counts as char, while read and write take int.
     */
    byte[] getReadSendData(String accessPwd, int filterBank, int filterPtr, int filterLen, String filterData,
                           int bank, int ptr, int cnt);
    String parseReadData(byte[] data);
    byte[] getWriteSendData(String accessPwd, int filterBank, int filterPtr, int filterLen, String filterData,
                            int bank, int ptr, int cnt, String writeData);
    boolean parseWriteData(byte[] data);
    byte[] blockWriteDataSendData(String accessPwd, char filterBank, int filterPtr, int filterLen, String filterData,
                                  char bank, int ptr, char cnt, String writeData);
    boolean parseBlockWriteData(byte[] data);
    byte[] blockEraseDataSendData(String accessPwd, char filterBank, int filterPtr, int filterLen, String filterData,
                                  char bank, int ptr, char cnt);
    boolean parseBlockEraseDataData(byte[] data);
    byte[] getKillSendData(String killPwd, int filterBank, int filterPtr, int filterLen, String filterData);
    boolean parseKillData(byte[] data);
    byte[] getLockSendData(String accessPwd, int filterBank, int filterPtr, int filterLen, String filterData,
                           String lockCode);
    boolean parseLockData(byte[] data);
    byte[] GBTagLockSendData(String accessPwd, char filterBank, int filterPtr, int filterLen, String filterData,
                             char memory, char config, char action);
    boolean parseGBTagLockData(byte[] data);
    /**
     * Sends nothing: turns a list of lock entries and a lock type into the lockCode string that
     * getLockSendData takes.
     */
    String generateLockCode(ArrayList<Integer> lockList, int lockType);

    /**
     * The type char picks the jump target, and uhfUpdatingSendData wraps one data chunk per call.
     */
    byte[] uhfJump2BootSendData(char type);
    boolean parseUHFJump2BootData(byte[] data);
    byte[] uhfStartUpdateSendData();
    boolean parseUHFStartUpdateData(byte[] data);
    byte[] uhfUpdatingSendData(byte[] data);
    boolean parseUHFUpdatingData(byte[] data);
    byte[] UHFStopUpdateSendData();
    boolean parseUHFStopUpdateData(byte[] data);
}
