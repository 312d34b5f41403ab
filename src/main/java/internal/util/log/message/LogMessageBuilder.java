/*
 * Static helpers: err(msg, value, tag) writes an error entry with the number appended, while
 * err(msg) only starts a StringBuilder and logs nothing.
 */
package internal.util.log.message;

import android.util.Log;

/**
 * Builds error log messages for the infrared and fingerprint modules.
 */
public class LogMessageBuilder {

    public static void err(String msg, int value, String tag) {
        Log.e(tag, msg + value);
    }

    public static StringBuilder err(String msg) {
        return new StringBuilder(msg);
    }
}
