/*
 * Extends IUHF with the settings of a fixed reader: antenna selection as bytes with a work time
 * per antenna, beeper on and off, input reading and relay output, trigger work mode parameters,
 * work mode, reset, and its own and destination network addresses as UhfIpConfig.
 */
package com.rscja.deviceapi.interfaces;

import com.rscja.deviceapi.entity.UhfIpConfig;

/**
 * A fixed UHF reader: antennas, beeper, relay and inputs, work modes and its network settings.
 */
public interface IUHFURx extends IUHF {
    boolean enableBeep();
    boolean disableBeep();
    boolean isEnableBeep();
    byte[] getAnt();
    boolean setAnt(byte[] ants);
    int getAntWorkTime(byte ant);
    boolean setAntWorkTime(byte ant, int workTime);
    UhfIpConfig getDestIP();
    boolean setDestIP(UhfIpConfig destIp);
    UhfIpConfig getUhfReaderIP();
    boolean setUhfReaderIP(UhfIpConfig config);
    int getErrCode();
    byte[] getInputStatus();
    boolean setRelayStatus(byte status);
    int[] getTriggerWorkModePara();
    boolean setTriggerWorkModePara(int baseLine, int multiple, int cardInterval, int detectionTimeInterval);
    int getWorkMode();
    boolean setWorkMode(int workMode);
    boolean softwareReset();
}
