/*
 * A FutureTask that, once its own cancellation succeeds, also tells the wrapped
 * CancellableCallable to cancel, so work already running, such as a bitmap decode, can stop early
 * instead of only having its result discarded.
 */
package com.android.volley.extra;

import android.graphics.Bitmap;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

class CancelAwareFutureTask extends FutureTask<Bitmap> {
    final ImageLoader loader;
    final ImageLoader.CancellableCallable callback;

    CancelAwareFutureTask(ImageLoader loader, Callable<Bitmap> callable,
            ImageLoader.CancellableCallable callback) {
        super(callable);
        this.loader = loader;
        this.callback = callback;

    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        boolean cancelled = super.cancel(mayInterruptIfRunning);
        // super.cancel returns false if the task already finished or was cancelled, so a completed
        // callable is never signalled.
        if (cancelled) callback.cancel(mayInterruptIfRunning);
        return cancelled;
    }
}
