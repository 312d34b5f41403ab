/*
 * Two static overloads share the name build: the StringBuilder form returns text, and the int form
 * writes an error log entry.
 */
package support.util.text.log;

import android.util.Log;

/**
 * Builds log tags and messages for the printer.
 */
public class LogMessageBuilder {

    /**
     * The builder is changed in place, and the result includes whatever it already held.
     */
    public static String build(StringBuilder sb, String first, String second) {
        return sb.append(first).append(second).toString();
    }

    public static void build(String msg, int value, String tag) {
        Log.e(tag, msg + value);
    }
}
