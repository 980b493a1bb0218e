/*
 * Failure hook for putting a notification data item: it prints the stack trace and logs a line;
 * the notification is neither retried nor queued.
 */
package com.nortaren.weatherclear.wearable;

import android.util.Log;

import com.google.android.gms.tasks.OnFailureListener;

class SendFailureCallback implements OnFailureListener {
    final NotificationListener listener;

    SendFailureCallback(NotificationListener listener) {
        this.listener = listener;
    }

    @Override
    public void onFailure(Exception exception) {
        exception.printStackTrace();
        Log.i("NewNotificationListener", "Sending notification was failure:");
    }
}
