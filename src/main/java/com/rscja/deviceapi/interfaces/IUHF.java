/*
 * Declares the UHF operations shared by all readers, which BleUhfReader carries out as frame
 * exchanges: lifecycle and connection state, RF and Gen2 settings, output modes and filters,
 * inventory, tag memory access, locking and firmware update. Each method is a complete request on
 * its own, except inventory, which must be started before buffered tags appear.
 */
package com.rscja.deviceapi.interfaces;

import android.content.Context;

import com.rscja.deviceapi.entity.UHFTAGInfo;

import java.util.ArrayList;

/**
 * The functions every UHF reader offers, whatever its link.
 */
public interface IUHF {
    /**
     * In BleUhfReader, init only checks that a link is set, and free stops a running inventory.
     */
    boolean init(Context context);
    boolean free();
    ConnectionStatus getConnectStatus();
    void setConnectionStatusCallback(ConnectionStatusCallback<Object> connectionStatusCallback);

    String getVersion();
    int getTemperature();
    boolean setProtocol(int protocol);
    int getProtocol();
    boolean setFrequencyMode(int frequencyMode);
    int getFrequencyMode();
    /**
     * freHop is a float; BleUhfReader sends it multiplied by 1000 and truncated to an int.
     */
    boolean setFreHop(float freHop);
    boolean setPower(int power);
    int getPower();
    boolean setPwm(int workTime, int waitTime);
    int[] getPwm();
    /**
     * All fourteen Gen2 values are ints here, but BleUhfReader narrows each to char before
     * building the frame.
     */
    boolean setGen2(int target, int action, int t, int q, int startQ, int minQ, int maxQ, int dr, int coding, int p, int Sel, int Session, int g, int linkFrequency);
    char[] getGen2();
    boolean setRFLink(int rfLink);
    int getRFLink();
    boolean setCW(int state);
    int getCW();
    boolean setQTPara(boolean isQT);
    int[] getQTPara();
    boolean setTagFocus(boolean isOpen);
    boolean setFastID(boolean isOpen);
    boolean setFilter(int bank, int ptr, int cnt, String data);
    boolean setEPCMode();
    boolean setEPCAndTIDMode();
    boolean setEPCAndTIDUserMode(int userPtr, int userLen);
    boolean setEPCAndTIDUserModeEx(int mode, int tidPtr, int tidLen, int userPtr, int userLen);
    byte[] getEPCAndTIDUserMode();
    int getEPCAndTIDUserModeEx(int[] mode, int[] userPtr, int[] userLen, int[] extra);

    /**
     * Inventory runs between startInventoryTag and stopInventory; readTagFromBuffer takes the tags
     * gathered meanwhile and, in BleUhfReader, returns null when none are waiting.
     * inventorySingleTag is a separate one-shot request.
     */
    boolean startInventoryTag();
    boolean stopInventory();
    UHFTAGInfo inventorySingleTag();
    UHFTAGInfo readTagFromBuffer();

    /**
     * Each access method comes in a short form and a filtered form; BleUhfReader's short forms
     * pass filter bank 1, start 0, length 0 and data "00".
     */
    String readData(String accessPwd, int memory, int startaddr, int dataLen);
    String readData(String accessPwd, int filterBank, int filterStartaddr, int filterLen, String filterHexData, int memory, int startaddr, int dataLen);
    boolean writeData(String accessPwd, int memory, int startaddr, int dataLen, String hexData);
    boolean writeData(String accessPwd, int filterBank, int filterStartaddr, int filterLen, String filterHexData, int memory, int startaddr, int dataLen, String hexData);
    boolean blockWriteData(String accessPwd, int filterBank, int filterStartaddr, int filterLen, String filterHexData, int memory, int startaddr, int dataLen, String hexData);
    boolean eraseData(String accessPwd, int memory, int startaddr, int dataLen);
    boolean eraseData(String accessPwd, int filterBank, int filterStartaddr, int filterLen, String filterHexData, int memory, int startaddr, int dataLen);
    boolean killTag(String accessPwd);
    boolean killTag(String accessPwd, int filterBank, int filterStartaddr, int filterLen, String filterHexData);
    boolean lockMem(String accessPwd, String lockCode);
    boolean lockMem(String accessPwd, int filterBank, int filterStartaddr, int filterLen, String filterHexData, String lockCode);
    /**
     * Builds the lockCode string that lockMem takes; nothing is sent to the reader.
     */
    String generateLockCode(ArrayList<Integer> lockList, int lockType);
    boolean uhfBlockPermalock(String accessPwd, int filterBank, int filterStartaddr, int filterLen, String filterHexData, int readLock, int memory, int startaddr, int range, byte[] mask);
    boolean uhfGBTagLock(String accessPwd, int memBank, int iConfig, int iAction);
    boolean uhfGBTagLock(String accessPwd, int filterBank, int filterStartaddr, int filterLen, String filterHexData, int memBank, int iConfig, int iAction);

    /**
     * Each firmware update call is its own request and returns whether its own reply reported
     * success.
     */
    boolean uhfJump2Boot();
    boolean uhfStartUpdate();
    boolean uhfUpdating(byte[] data);
    boolean uhfStopUpdate();
}
