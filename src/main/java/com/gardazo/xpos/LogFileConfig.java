/*
 * Lazily creates one shared instance under the class lock; writeLog sends each message to Log2 at
 * info level.
 */
package com.gardazo.xpos;

/**
 * Log of the upgrade steps, written to the log output.
 */
public class LogFileConfig {
    private static LogFileConfig instance;

    public static synchronized LogFileConfig getInstance() {
        if (instance == null) instance = new LogFileConfig();
        return instance;
    }

    public void writeLog(String msg) {
        Log2.i(msg);
    }
}
