package com.nortaren.weatherclear.base;

import com.nortaren.weatherclear.base.logging.Log2;
import com.nortaren.weatherclear.base.logging.LogConfig;

public final class AppLogger {

    public static void setLogSink(LogConfig logConfig) {
        Log2.init(logConfig);
    }

    /**
     * Warnings are written at error level.
     */
    public static void logWarning(String tag2, String message) {
        Log2.logError(tag2, message);
    }

    public static void logInfo(String tag2, String message) {
        // Info is written at debug level.
        Log2.logDebug(tag2, message);
    }
}
