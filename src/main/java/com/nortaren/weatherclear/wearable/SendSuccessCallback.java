package com.nortaren.weatherclear.wearable;

import android.util.Log;

import com.e.a.a.c.b_2;
import com.google.android.gms.wearable.i;

/**
 * Only logs the result of putting the notification data item.
 */
class SendSuccessCallback implements b_2<i> {
    final NotificationListener listener;

    SendSuccessCallback(NotificationListener listener) {
        this.listener = listener;
    }

    @Override
    public void a(i putDataResult) {
        Log.i("NewNotificationListener", "Sending notification was successful: "
                + putDataResult.toString());
    }
}
