package com.nortaren.weatherclear.base;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs tasks on the main (UI) thread, now or after a delay in milliseconds.
 */
public class TaskScheduler {
    /**
     * One main-looper handler is shared; removeCallbacks reaches only runnables posted through
     * this class.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void post(Runnable r) {
        handler.post(r);
    }

    public static void postDelayed(Runnable r, long delay) {
        handler.postDelayed(r, delay);
    }

    /**
     * runDelayed and schedule are plain aliases of postDelayed.
     */
    public static void runDelayed(Runnable r, long delay) {
        postDelayed(r, delay);
    }

    public static void schedule(Runnable r, long delay) {
        postDelayed(r, delay);
    }

    public static void removeCallbacks(Runnable r) {
        handler.removeCallbacks(r);
    }

    /**
     * Runs at once when called on the main thread, otherwise posts to it.
     */
    public static void runOnUiThread(Runnable r) {
        // On the main thread r runs synchronously before this returns; elsewhere it runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            handler.post(r);
        }
    }
}
