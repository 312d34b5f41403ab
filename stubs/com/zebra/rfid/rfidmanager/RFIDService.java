// Stand-in for the on-device RFID manager service (com.zebra.rfid.rfidmanager.RFIDService): the
// binder it hands to API3Service. It offers one reader, passes what the client writes to a
// SimulatedReader and returns each reply line through the registered data callback.
package com.zebra.rfid.rfidmanager;

import android.os.IBinder;
import android.os.RemoteException;

import com.zebra.rfid.api3.IRFIDDeviceDataCallBack;
import com.zebra.rfid.api3.IRFIDDeviceInterface;

import java.util.ArrayList;
import java.util.List;

public class RFIDService extends IRFIDDeviceInterface.Stub {
    public final SimulatedReader reader;
    /** Name of the reader the service offers; null means none is present. */
    public volatile String readerName;
    /** LED calls received, in order: "blink", "enable true" or "enable false". */
    public final List<String> ledCalls = new ArrayList<String>();
    private volatile IRFIDDeviceDataCallBack callback;

    public RFIDService(String readerName, SimulatedReader reader) {
        this.readerName = readerName;
        this.reader = reader;
        reader.setOutput(new SimulatedReader.Output() {
            @Override
            public void line(String text) {
                IRFIDDeviceDataCallBack c = callback;
                if (c != null) {
                    try {
                        c.onData(text + "\r\n");
                    } catch (RemoteException e) {
                        callback = null;
                    }
                }
            }
        });
    }

    /** Tells the client the reader went away (0) or became available (1). */
    public void statusChanged(int mode, String name) throws RemoteException {
        callback.onStatusChanged(mode, name);
    }

    @Override
    public String GetAvailableReader() {
        return readerName;
    }

    @Override
    public boolean Connect(String name) {
        return readerName != null;
    }

    @Override
    public void Disconnect() {
    }

    @Override
    public void Write(String data) {
        reader.receive(data);
    }

    @Override
    public void addDataListener(IRFIDDeviceDataCallBack listener) {
        callback = listener;
    }

    @Override
    public void Unbind() {
        callback = null;
    }

    @Override
    public synchronized void ledBlink() {
        ledCalls.add("blink");
    }

    @Override
    public synchronized void SetLedBlinkEnable(boolean enable) {
        ledCalls.add("enable " + enable);
    }

    @Override
    public void registerProcessDeath(IBinder binder) {
    }

    @Override
    public boolean doFirmwareUpdate(String firmwareName, boolean reconnect) {
        return false;
    }

    @Override
    public void localZetiCmndWrite(String data) {
        reader.receive(data);
    }

    @Override
    public void LocalConfigureComport(int baud, boolean localReader) {
    }

    @Override
    public void onInit() {
    }

    @Override
    public void setRfidPowerEnable(int active) {
    }

    @Override
    public int getRfidPowerEnable() {
        return 1;
    }

    @Override
    public boolean setServiceConfig(String id, String value) {
        return false;
    }

    @Override
    public String getServiceConfig(String id) {
        return null;
    }
}
