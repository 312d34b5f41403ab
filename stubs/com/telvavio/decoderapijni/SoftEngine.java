// Stand-in for the DL soft-decode engine (a native library on the device): keeps the parameters
// set through ScanSet, and reports the barcode placed before the camera to the scanning callback
// in the engine's buffer layout (AIM id ending in 0 at offset 0, data from offset 128), unless its
// symbology is disabled.
package com.telvavio.decoderapijni;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class SoftEngine {
    public interface ScanningCallback {
        int onScanningCallback(int eventCode, int param1, byte[] buf, int length);
    }

    /** Event codes of the callback: a decode, and a scan that ended without one. */
    public static final int EVENT_DECODED = 1;
    public static final int EVENT_NO_DECODE = 2;
    static final int DATA_OFFSET = 128;
    /** ScanSet names of the symbologies by AIM code character ("]E4" is EAN8, other "]E" EAN13). */
    private static final Map<Character, String> SYMBOLOGIES = new HashMap<>();

    static {
        String[] names = {"CCode128", "EEAN13", "ACode39", "GCode93", "FCodabar", "IITF", "QQR", "dDataMatrix",
                "LPDF417", "zAztec", "UMaxiCode"};
        for (String name : names) {
            SYMBOLOGIES.put(name.charAt(0), name.substring(1));
        }
    }

    private static final SoftEngine single = new SoftEngine();

    final Map<String, String> params = new LinkedHashMap<>();
    volatile ScanningCallback callback;
    volatile int scanTimeoutMs = 5000;
    volatile boolean enabled;
    private volatile String placedAim;
    private volatile byte[] placedData;

    public static SoftEngine getInstance() {
        return single;
    }

    /** Puts a barcode before the camera: its AIM id (e.g. "]C0") and data; null data removes it. */
    public static void placeBarcode(String aim, byte[] data) {
        single.placedAim = aim;
        single.placedData = data;
    }

    public static void reset() {
        placeBarcode(null, null);
        single.params.clear();
        single.callback = null;
        single.scanTimeoutMs = 5000;
        single.enabled = false;
        ServiceTools.getInstance().deInit();
    }

    public int getScanTimeout() {
        return scanTimeoutMs;
    }

    private static String symbology(String aim) {
        return "]E4".equals(aim) ? "EAN8" : aim != null && aim.length() > 1 ? SYMBOLOGIES.get(aim.charAt(1)) : null;
    }

    /**
     * The buffer handed to the callback for the placed barcode, or null when none is placed or
     * its symbology is disabled (ScanSet(name, "Enable", "0")).
     */
    byte[] decode() {
        byte[] data = placedData;
        if (data == null || "0".equals(ScanGet(symbology(placedAim), "Enable"))) {
            return null;
        }
        byte[] buf = new byte[DATA_OFFSET + Math.max(data.length, 1)];
        byte[] aim = placedAim.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(aim, 0, buf, 0, aim.length);
        System.arraycopy(data, 0, buf, DATA_OFFSET, data.length);
        return buf;
    }

    int placedLength() {
        return DATA_OFFSET + placedData.length;
    }

    public String getDecodeVersion() {
        return "SoftEngine stand-in 1.0";
    }

    public void setScanningCallback(ScanningCallback callback) {
        this.callback = callback;
    }

    public String ScanGet(String id, String param1) {
        synchronized (params) {
            String v = params.get(id + "/" + param1);
            return v == null ? "" : v;
        }
    }

    public int ScanSet(String id, String param1, String param2) {
        if (id == null || param1 == null || param2 == null) {
            return -1;
        }
        synchronized (params) {
            params.put(id + "/" + param1, param2);
        }
        return 0;
    }

    public boolean Open() {
        enabled = ServiceTools.getInstance().isInit();
        return enabled;
    }

    public boolean Close() {
        enabled = false;
        return true;
    }

    public void setFocusDecodeCalibration() {
    }

    public void setFocusDecodeEnable(int enable) {
    }

    public void setScanTimeout(int ms) {
        scanTimeoutMs = ms;
    }
}
