/*
 * Thread factory for TaskExecutor's pool that names each new thread "MoreAsyncTask #n", with n
 * starting at 1.
 */
package com.nortaren.weatherclear.base;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

class PoolThreadFactory implements ThreadFactory {

    final TaskExecutor pool;
    private final AtomicInteger threadCount;

    PoolThreadFactory(TaskExecutor pool) {
        this.pool = pool;
        this.threadCount = new AtomicInteger(1);
    }

    @Override
    public Thread newThread(Runnable runnable) {
        // getAndIncrement is atomic, so threads created concurrently still get distinct numbers.
        return new Thread(runnable, "MoreAsyncTask #" + threadCount.getAndIncrement());
    }
}
