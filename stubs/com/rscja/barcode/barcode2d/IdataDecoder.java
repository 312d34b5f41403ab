// Stand-in for the Idata scan-head decoder, whose engine is not on this machine: it never opens,
// so nothing scans.
package com.rscja.barcode.barcode2d;

import android.content.Context;

import com.rscja.barcode.BarcodeDecoder;

public class IdataDecoder extends BarcodeDecoder {
    private static final IdataDecoder single = new IdataDecoder();

    public static BarcodeDecoder getInstance() {
        return single;
    }

    public boolean open(Context context) { return false; }
    public void close() { }
    public boolean startScan() { return false; }
    public void stopScan() { }
    /**
     * The callback is dropped, where the real decoder reports each scan to it.
     */
    public void setDecodeCallback(DecodeCallback callback) { }
    public void setTimeOut(int timeOut) { }
    public String getDecoderSVersionInfo() { return ""; }
}
