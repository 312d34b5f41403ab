/*
 * Static helpers for log text and error log entries.
 */
package support.text.log.builder;

import android.util.Log;

/**
 * Builds log tags and messages for the RLM reader.
 */
public class LogMessageBuilder {

    /**
     * Appends to the caller's builder and returns its whole content. A builder holding "A", given
     * "B" and "C", yields "ABC" and keeps that text.
     */
    public static String concat(StringBuilder sb, String first, String second) {
        return sb.append(first).append(second).toString();
    }

    public static StringBuilder start(String msg) {
        return new StringBuilder(msg);
    }

    public static void logError(String msg, int value, String tag) {
        Log.e(tag, msg + value);
    }
}
