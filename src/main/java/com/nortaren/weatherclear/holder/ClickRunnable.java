/*
 * Runnable that, when run, fires performClick on the stored view; TabSelectedListener posts it
 * with a delay for the first tab.
 */
package com.nortaren.weatherclear.holder;

import android.view.View;

class ClickRunnable implements Runnable {
    final TabSelectedListener listener;
    final View view;

    ClickRunnable(TabSelectedListener listener, View view) {
        this.listener = listener;
        this.view = view;
    }

    @Override
    public void run() {
        view.performClick();
    }
}
