/*
 * Bounded, fair queue of 200 records between the writers and the worker thread; put blocks when it
 * is full and take blocks when it is empty. Before open or after close, enqueue drops the record
 * and dequeue returns null without waiting. close discards any pending records.
 */
package com.nortaren.weatherclear.base.logging;

import java.util.concurrent.ArrayBlockingQueue;

public class LogQueue {
    private ArrayBlockingQueue<LogRecord> queue;

    public void enqueue(LogRecord logRecord) throws InterruptedException {
        if (queue == null) return;
        queue.put(logRecord);
    }

    public void open() {
        queue = new ArrayBlockingQueue<>(200, true);
    }

    public LogRecord dequeue() throws InterruptedException {
        if (queue == null) return null;
        return queue.take();
    }

    public void close() {
        if (queue == null) return;
        queue.clear();
        queue = null;
    }
}
