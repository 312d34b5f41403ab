// Stand-in for the Mobydata scan-head decoder, whose engine is not on this machine: it never opens,
// so nothing scans.
package com.rscja.barcode.barcode2d;

import android.content.Context;

import com.rscja.barcode.BarcodeDecoder;

public class MobydataDecoder extends BarcodeDecoder {
    private static final MobydataDecoder single = new MobydataDecoder();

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
