/*
 * Raw byte link: send pushes bytes out, sendAndReceive takes a timeout and returns reply bytes,
 * and bytes the reader pushes on its own go to the single registered listener.
 */
package com.rscja.deviceapi.interfaces;

/**
 * The data link a Bluetooth UHF module talks over.
 */
public interface IBluetoothData {

    /** Told of data the reader pushes without being asked. */
    interface OnBleDataChangeListener {
        void receive(byte[] data);
    }

    boolean send(byte[] data);

    byte[] sendAndReceive(byte[] cmd, int timeout);

    void setOnBleDataChangeListener(OnBleDataChangeListener listener);

    int[] getMainboardVersion();
}
