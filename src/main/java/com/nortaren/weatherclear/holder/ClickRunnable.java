package com.nortaren.weatherclear.holder;

import android.view.View;

/**
 * Performs a click on the given view when it runs.
 */
class ClickRunnable implements Runnable {
    final TabSelectedListener holder;
    final View view;

    ClickRunnable(TabSelectedListener holder, View view) {
        this.holder = holder;
        this.view = view;
    }

    @Override
    public void run() {
        view.performClick();
    }
}
