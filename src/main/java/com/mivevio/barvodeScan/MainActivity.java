/*
 * Holds the scan flags and the last code in static fields shared with CaptureService. It keeps a
 * static handle to its view only while resumed, so show() can update the screen from outside the
 * activity.
 */
package com.mivevio.barvodeScan;

import android.app.Activity;
import android.widget.TextView;

/** The scanner's screen: shows the last code read. */
public class MainActivity extends Activity {
    /** Set while a key press's scan is running; CaptureService clears it when the scan ends. */
    public static boolean isScanOpen;
    /** Set by the key receiver; CaptureService starts a scan when it sees it. */
    public static boolean isStartOpen;
    /**
     * Written by show() from the main thread. It is read again in onResume, so a code read while
     * the screen was hidden appears when the screen returns.
     */
    public static volatile String lastCode;
    /** The open screen's view; null while the screen is not shown. */
    private static TextView shown;

    /** Keeps the code and shows it at once on the open screen. */
    public static void show(String code) {
        lastCode = code;
        if (shown != null)
            shown.setText(code);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A fresh view is built on every resume, seeded with the last code kept so far.
        TextView view = new TextView(this);
        view.setText(lastCode);
        setContentView(view);
        shown = view;
    }

    @Override
    protected void onPause() {
        // Cleared before pausing, so show() never writes into a paused screen and the static field
        // stops holding this activity's view.
        shown = null;
        super.onPause();
    }
}
