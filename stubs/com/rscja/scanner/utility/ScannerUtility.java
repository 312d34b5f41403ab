// Stand-in for the keyboard-helper scanner service of the device (the host app behind IScanner):
// it keeps the settings it is sent and its open state and, on startScan of an enabled module,
// broadcasts the barcode placed before the scanner on the configured result action and extra.
package com.rscja.scanner.utility;

import android.content.Context;
import android.content.Intent;

import com.rscja.scanner.IScanner;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ScannerUtility {
    private static final KeyboardHelper scanner = new KeyboardHelper();

    public static IScanner getScannerInerface() {
        return scanner;
    }

    /** Puts a barcode before the scanner (null removes it). */
    public static void placeBarcode(String text) {
        scanner.barcode = text;
    }

    /** Every setting last sent, by method name (setScanResultBroadcast keeps "action|extra"). */
    public static Map<String, Object> settings() {
        return scanner.settings;
    }

    /** Whether the keyboard helper is open (IScanner.open, until IScanner.close). */
    public static boolean isOpen() {
        return Boolean.TRUE.equals(scanner.settings.get("open"));
    }

    public static boolean isEnabled(int module) {
        return scanner.enabled.contains(module);
    }

    public static void reset() {
        scanner.settings.clear();
        scanner.enabled.clear();
        scanner.barcode = null;
        scanner.action = "android.intent.action.scanner.RECEIVE_DATA";
        scanner.extra = "data";
    }

    static class KeyboardHelper implements IScanner {
        final Map<String, Object> settings = new HashMap<>();
        final Set<Integer> enabled = new HashSet<>();
        volatile String barcode;
        String action = "android.intent.action.scanner.RECEIVE_DATA";
        String extra = "data";

        private void set(String name, Object value) {
            settings.put(name, value);
        }

        private int num(String name) {
            Object v = settings.get(name);
            return v == null ? 0 : (Integer) v;
        }

        private String text(String name) {
            Object v = settings.get(name);
            return v == null ? "" : (String) v;
        }

        /** Applies the trims, the filter and the prefix and suffix, as the service outputs them. */
        private String output(String code) {
            int left = Math.min(num("interceptTrimLeft"), code.length());
            int right = Math.min(num("interceptTrimRight"), code.length() - left);
            code = code.substring(left, code.length() - right);
            for (char c : text("filterCharacter").toCharArray()) {
                code = code.replace(String.valueOf(c), "");
            }
            return text("setPrefix") + code + text("setSuffix");
        }

        public void open(Context c) { set("open", true); }
        public void close(Context c) { set("open", false); }
        public void setOutputMode(Context c, int target) { set("setOutputMode", target); }
        public void enableEnter(Context c, boolean a) { set("enableEnter", a); }
        public void enableTAB(Context c, boolean a) { set("enableTAB", a); }
        public void enablePlayFailureSound(Context c, boolean e) { set("enablePlayFailureSound", e); }
        public void enablePlaySuccessSound(Context c, boolean e) { set("enablePlaySuccessSound", e); }
        public void enableVibrate(Context c, boolean a) { set("enableVibrate", a); }
        public void setReleaseScan(Context c, boolean e) { set("setReleaseScan", e); }
        public void setSuffix(Context c, String s) { set("setSuffix", s); }
        public void setPrefix(Context c, String p) { set("setPrefix", p); }
        public void interceptTrimLeft(Context c, int i) { set("interceptTrimLeft", i); }
        public void interceptTrimRight(Context c, int i) { set("interceptTrimRight", i); }
        public void filterCharacter(Context c, String chars) { set("filterCharacter", chars); }
        public void setContinuousScanIntervalTime(Context c, int t) { set("setContinuousScanIntervalTime", t); }
        public void setContinuousScanTimeOut(Context c, int t) { set("setContinuousScanTimeOut", t); }
        public void setContinuousScan(Context c, boolean e) { set("setContinuousScan", e); }
        public void setBarcodeEncodingFormat(Context c, int f) { set("setBarcodeEncodingFormat", f); }
        public void setScanOutTime(Context c, int t) { set("setScanOutTime", t); }
        public void setParam_zebra(Context c, int key, int value) { set("setParam_zebra:" + key, value); }
        public void setScanFailureBroadcast(Context c, boolean s) { set("setScanFailureBroadcast", s); }

        public void setScanResultBroadcast(Context c, String action, String extra) {
            this.action = action;
            this.extra = extra;
            set("setScanResultBroadcast", action + "|" + extra);
        }

        public void enableFunction(Context c, int module) { enabled.add(module); }
        public void disableFunction(Context c, int module) { enabled.remove(module); }

        public void startScan(Context c, int module) {
            if (!enabled.contains(module)) {
                return;
            }
            String code = barcode;
            if (code != null) {
                String out = output(code);
                c.sendBroadcast(new Intent(action).putExtra(extra, out).putExtra("dataBytes", out.getBytes()));
            } else if (Boolean.TRUE.equals(settings.get("setScanFailureBroadcast"))) {
                c.sendBroadcast(new Intent(action));
            }
        }

        public void stopScan(Context c, int module) {
            set("stopScan", module);
        }
    }
}
