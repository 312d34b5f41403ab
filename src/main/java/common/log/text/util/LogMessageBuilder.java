/*
 * Static helpers. log writes a debug entry of the message followed by the number, so log("count:
 * ", 3, tag) writes "count: 3".
 */
package common.log.text.util;

import android.util.Log;

/**
 * Builds log messages for the Bluetooth reader.
 */
public class LogMessageBuilder {

    public static void log(String msg, int value, String tag) {
        Log.d(tag, msg + value);
    }

    public static StringBuilder create(String msg) {
        return new StringBuilder(msg);
    }
}
