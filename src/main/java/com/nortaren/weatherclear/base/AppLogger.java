/*
 * Static front for LogPipeline: setLogSink initializes the pipeline with a config, logWarning
 * forwards to its error level and logInfo to its debug level.
 */
package com.nortaren.weatherclear.base;

import com.nortaren.weatherclear.base.logging.LogPipeline;
import com.nortaren.weatherclear.base.logging.LogConfig;

public final class AppLogger {

    public static void setLogSink(LogConfig logConfig) {
        LogPipeline.init(logConfig);
    }

    public static void logWarning(String tag, String message) {
        LogPipeline.logError(tag, message);
    }

    public static void logInfo(String tag, String message) {
        LogPipeline.logDebug(tag, message);
    }
}
