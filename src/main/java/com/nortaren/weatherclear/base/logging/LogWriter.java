package com.nortaren.weatherclear.base.logging;

/**
 * Producer side of the log pipeline: builds records and puts them on the shared queue.
 */
public class LogWriter {
    private LogQueue queue;

    public LogWriter(LogQueue queue) {
        this.queue = queue;
    }

    public void start() {

    }

    public void stop() {

    }

    // 级别：1000 = DEBUG
    public void debug(String tag, String message) throws InterruptedException {
        enqueue(1000, tag, message);
    }

    // 级别：3000 = ERROR
    public void error(String tag, String message) throws InterruptedException {
        enqueue(3000, tag, message);
    }

    /**
     * Can block while the queue is full; interruption propagates to LogPipeline, which then
     * reinitialises.
     */
    private void enqueue(int level, String tag, String message) throws InterruptedException {
        if(queue == null) return;
        LogRecord logRecord = new LogRecord(level, tag, message);
        queue.enqueue(logRecord);
    }

}
