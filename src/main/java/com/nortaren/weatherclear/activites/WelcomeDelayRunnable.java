package com.nortaren.weatherclear.activites;

import android.os.Handler;

/**
 * Sends message 1 to the welcome handler, which opens the main screen.
 */
class WelcomeDelayRunnable implements Runnable {
    final WelcomeActivity activity;
    final Handler handler;

    WelcomeDelayRunnable(WelcomeActivity welcomeActivity, Handler handler) {
        this.activity = welcomeActivity;
        this.handler = handler;
    }

    /**
     * Posts through the handler, so navigation happens on the handler's thread.
     */
    public void run() {
        this.handler.sendEmptyMessage(1);
    }
}
