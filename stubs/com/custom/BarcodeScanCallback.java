// Stand-in for the device engine's second scan callback (com.custom, shipped with the decoder
// engines): receives the code id, length and data of each decode.
package com.custom;

public interface BarcodeScanCallback {
    void onScanComplete(int codeId, int length, byte[] data);
}
