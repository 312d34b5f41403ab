/*
 * Wraps android.util.Log with one fixed tag, so all of these messages can be filtered together.
 * The long-named methods only forward to the one-letter ones or to Log.v, giving each level two
 * names.
 */
package com.gardazo.xpos;

import android.util.Log;

/**
 * Log output of the card reader layer, all under one tag.
 */
public class Log2 {
    private static final String TAG = "XPos";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void verbose(String msg) {
        Log.v(TAG, msg);
    }

    /**
     * Logs at verbose level, the same as verbose.
     */
    public static void trace(String msg) {
        Log.v(TAG, msg);
    }

    public static void debug(String msg) {
        d(msg);
    }

    public static void info(String msg) {
        i(msg);
    }

    public static void warn(String msg) {
        w(msg);
    }
}
