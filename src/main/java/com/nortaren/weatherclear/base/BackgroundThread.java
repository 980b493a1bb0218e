/*
 * Runs posted tasks one at a time on a single background HandlerThread that is started on first
 * use. post and postDelayed share one handler bound to that thread's looper and create it under
 * the class lock.
 */
package com.nortaren.weatherclear.base;

import android.os.Handler;
import android.os.HandlerThread;

public class BackgroundThread extends HandlerThread {
    private static BackgroundThread instance;
    private static Handler handler;

    public BackgroundThread() {
        super("BackgroundThread", 0);
    }

    /**
     * Only called inside the class lock, so two racing first posts cannot start two threads.
     */
    private static void ensureStarted() {
        if (instance == null) {
            instance = new BackgroundThread();
            instance.start();
            // getLooper waits until the started thread has prepared its looper, so the handler can
            // be used at once.
            handler = new Handler(instance.getLooper());
        }
    }

    public static void post(Runnable r) {
        synchronized (BackgroundThread.class) {
            ensureStarted();
            handler.post(r);
        }
    }


    public static void postDelayed(Runnable r, long delay) {
        synchronized (BackgroundThread.class) {
            ensureStarted();
            handler.postDelayed(r, delay);
        }
    }
}
