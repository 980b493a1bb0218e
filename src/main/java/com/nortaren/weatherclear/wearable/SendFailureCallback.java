package com.nortaren.weatherclear.wearable;

import android.util.Log;

import com.e.a.a.c.a_2;

/**
 * Only logs a failed notification send; no retry is made.
 */
class SendFailureCallback implements a_2 {
    final NotificationListener listener;

    SendFailureCallback(NotificationListener listener) {
        this.listener = listener;
    }

    @Override
    public void a(Exception exception) {
        exception.printStackTrace();
        Log.i("NewNotificationListener", "Sending notification was failure:");
    }
}
