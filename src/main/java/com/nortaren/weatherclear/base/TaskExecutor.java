/*
 * Shared bounded thread pool. getInstance lazily creates one TaskExecutor whose ThreadPoolExecutor
 * keeps 2 core threads, grows to 4, lets the extra threads idle for 10 seconds and queues at most
 * 10 tasks.
 */
package com.nortaren.weatherclear.base;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor {


    private static TaskExecutor instance;

    private ThreadFactory threadFactory = new PoolThreadFactory(this);
    private BlockingQueue<Runnable> taskQueue = null;

    public ThreadPoolExecutor executor = null;

    private final int corePoolSize = 2;
    private final int maxPoolSize = 4;

    private final int keepAliveTime = 10;
    private final int queueCapacity = 10;

    public TaskExecutor() {
        this.taskQueue = new LinkedBlockingQueue<Runnable>(queueCapacity);
        this.executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveTime, TimeUnit.SECONDS, this.taskQueue, threadFactory);
    }

    public static synchronized TaskExecutor getInstance() {
        if (instance == null) {
            instance = new TaskExecutor();
        }
        return instance;
    }

    public synchronized void execute(Runnable task) {
        // A shut-down pool is replaced by a new one that reuses the same queue and thread factory,
        // so thread numbering carries on.
        if (executor == null || executor.isShutdown()) {
            executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveTime, TimeUnit.SECONDS, taskQueue, threadFactory);
        }
        // Tasks fill the core threads first, then the queue, then extra threads. With 4 running
        // and 10 queued, a 15th task is rejected with RejectedExecutionException.
        executor.execute(task);
    }
}
