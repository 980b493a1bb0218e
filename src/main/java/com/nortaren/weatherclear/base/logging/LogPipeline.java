/*
 * Static front end of the logging pipeline. logDebug and logError format a message, LogWriter puts
 * it on the shared LogQueue, and LogManager's worker thread writes it to the log file. init opens
 * the queue and starts the manager, shutdown stops them, and both lock on AppLogger.class. Any
 * exception while queuing triggers reinit, which shuts down and reinitialises with the saved
 * config.
 */
package com.nortaren.weatherclear.base.logging;

import com.nortaren.weatherclear.base.AppLogger;
import com.nortaren.weatherclear.base.logging.LogManager.LogSink.DefaultFileLogSink;

public abstract class LogPipeline {
    private static LogConfig config;
    private static LogQueue queue = new LogQueue();
    private static LogWriter writer = new LogWriter(queue);
    private static LogManager manager = new LogManager(queue);

    private static boolean enabled = false;

    private static String[] tags = null;

    /**
     * A null cfg changes nothing. With a null context the method returns before the queue is
     * opened, so later writes are dropped by LogQueue. The queue is opened before manager.start so
     * that the worker blocks on a live queue.
     */
    public static void init(LogConfig cfg) {
        if(cfg == null){
            return ;
        }
        synchronized (AppLogger.class) {
            config = cfg;
            String[] configTags = config.getTags();
            if (configTags != null) tags = configTags;
            if (config.getContext() == null) {
                enabled = false;
                return;
            }

            // 设置日志目录
            DefaultFileLogSink.getInstance(cfg)
                    .setLogDir(config.getTag());

            enabled = true;

            // 打开队列
            queue.open();

            writer.start();

            // 启动消费者线程，用于读队列并落盘
            manager.start(cfg);
        }
    }

    // 写入失败时，重开一次
    private static void reinit() {
        // Copied to a local first because shutdown sets config to null.
        LogConfig cfg = config;
        if(cfg != null){
            // 停LogManager, 关队列
            shutdown();
            // 重新init，会重启LogManager和开队列
            init(cfg);
        }
    }

    private static void writeDebug(String tag, String message){
        // This also catches InterruptedException from a put that was blocked on a full queue. The
        // queue is rebuilt, but the message is not retried.
        try{
            writer.debug(tag, message);
        }catch(Exception e){
            e.printStackTrace();
            // 出现任何异常，直接判定为队列已经死亡
            reinit();
        }
    }

    private static void writeError(String tag, String message){
        try{
            writer.error(tag, message);
        }catch(Exception e){
            e.printStackTrace();
            // 出现任何异常，直接判定为队列已经死亡
            reinit();
        }
    }

    /**
     * Puts the tag in brackets, or "default" when it is null. A null message adds nothing. For
     * example, tag "Net" with message "ok" gives "[Net] ok".
     */
    private static String formatMessage(String tag, String message){
        // tag
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        if(tag == null){
            sb.append("default");
        }else{
            sb.append(tag);
        }
        sb.append("] ");
        // message
        if(message != null) sb.append(message);

        return sb.toString();
    }

    /**
     * Passes an empty tag to the writer, so the file line shows empty tag brackets and the tag
     * appears only inside the message; logDebug passes the tag in both places.
     */
    public static void logError(String tag, String message) {
        writeError("", formatMessage(tag, message));
    }

    public static void shutdown() {
        synchronized (AppLogger.class) {
            writer.stop();
            manager.stop();
            queue.close();

            enabled = false;
            config = null;
            tags = null;
        }
    }

    public static void logDebug(String tag, String message){
        writeDebug(tag, formatMessage(tag, message));
    }
}
