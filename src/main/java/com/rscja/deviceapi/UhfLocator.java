/*
 * A worker thread started by start drains readTagFromBuffer and averages valid RSSI readings,
 * while a LocationHandler on the main looper turns each average into the callback's percentage and
 * decays it when averages stop. stop ends the thread through the running flag, stops the inventory
 * and resets the filter.
 */
package com.rscja.deviceapi;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.deviceapi.interfaces.IUHF;
import com.rscja.deviceapi.interfaces.IUHFLocationCallback;
import com.rscja.utility.DecimalRounder;

/**
 * Finds one tag by its signal strength on any IUHF reader, as RFIDWithUHFUART.startLocation does
 * on the built-in module: the tag's EPC becomes the filter, an inventory runs, and every 500 ms
 * the mean RSSI goes to the callback as a percentage on the main looper. After 1 s without a
 * reading the percentage falls by 4 every 100 ms.
 */
public class UhfLocator {

    private static final int MSG_LOCATION = 0x00;
    private static final int CLEAN = 0x01;

    private final Context context;
    private final IUHF uhf;
    /**
     * volatile so the read thread sees stop() clear it and leaves its loop.
     */
    private volatile boolean running = false;
    private IUHFLocationCallback callback;
    private LocationHandler handler;
    private int lastValue = 0;

    public UhfLocator(Context context, IUHF uhf) {
        this.context = context;
        this.uhf = uhf;
    }

    public synchronized boolean start(String epc, int bank, int ptr, IUHFLocationCallback cb) {
        if (running || epc == null || epc.isEmpty()) {
            return false;
        }
        // An odd-length EPC gets a trailing 0 so it fills whole bytes; the filter length is in
        // bits, four per hex character, e.g. E2003 becomes E20030 and 24 bits.
        if (epc.length() % 2 == 1) {
            epc = epc + "0";
        }
        if (!uhf.setFilter(bank, ptr, epc.length() * 4, epc)) {
            return false;
        }
        callback = cb;
        // A failed start returns false with the filter still set; stop() is what clears it.
        if (!uhf.startInventoryTag()) {
            return false;
        }
        handler = new LocationHandler(context);
        running = true;
        new Thread(this::readLoop, "UhfLocator").start();
        return true;
    }

    public synchronized void stop() {
        if (running) {
            running = false;
            uhf.stopInventory();
        }
        // Runs even when not running, so it always resets the filter to a zero-length one.
        uhf.setFilter(1, 32, 0, "00");
    }

    private void readLoop() {
        float sum = 0;
        int n = 0;
        long before = System.currentTimeMillis();
        while (running) {
            UHFTAGInfo info = uhf.readTagFromBuffer();
            float rssi = 0;
            if (info != null && info.getRssi() != null) {
                try {
                    rssi = Float.parseFloat(info.getRssi());
                } catch (NumberFormatException ignored) {
                }
            }
            // Only readings strictly between -100 and 0 count; a missing, unparsable or
            // out-of-range RSSI gives 0 and pauses 1 ms. The 500 ms window is checked only when a
            // valid reading arrives.
            if (rssi < 0 && rssi > -100) {
                sum += rssi;
                n++;
                if (System.currentTimeMillis() - before >= 500) {
                    float value = DecimalRounder.roundFloat(2, sum / n);
                    handler.sendMessage(handler.obtainMessage(MSG_LOCATION, value));
                    before = System.currentTimeMillis();
                    sum = 0;
                    n = 0;
                }
            } else {
                SystemClock.sleep(1);
            }
        }
    }

    private class LocationHandler extends Handler {

        LocationHandler(Context context) {
            super(context.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_LOCATION) {
                // Each fresh average cancels the pending decay and rearms it for 1 s, so decay
                // starts only after a second without an average.
                removeMessages(CLEAN);
                lastValue = getValue((float) msg.obj);
                if (callback != null) {
                    callback.getLocationValue(lastValue);
                }
                sendEmptyMessageDelayed(CLEAN, 1000);
            } else if (msg.what == CLEAN) {
                // Steps down by 4 every 100 ms until 0 or below, e.g. 10, 6, 2, -2; the last
                // reported value may be negative.
                lastValue = lastValue - 4;
                if (callback != null) {
                    callback.getLocationValue(lastValue);
                }
                if (lastValue > 0) {
                    sendEmptyMessageDelayed(CLEAN, 100);
                }
            }
        }
    }

    /** dBm to 1..100: (dBm + 100 - 20) * 2.25. */
    private static int getValue(float dbm) {
        // e.g. -60 dBm gives (-60 + 80) * 2.25 = 45; -35 gives 101.25, capped at 100; -80 or
        // weaker gives 0 or less, raised to 1.
        float percentage = DecimalRounder.roundFloat(2, (dbm + 100 - 20) * 2.25f);
        if (percentage > 100) {
            return 100;
        }
        return percentage < 1 ? 1 : (int) percentage;
    }
}
