/*
 * Success hook for putting a notification data item in NotificationListener.sendNotification; it
 * logs the returned DataItem's text form and has no other effect.
 */
package com.nortaren.weatherclear.wearable;

import android.util.Log;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.wearable.DataItem;

class SendSuccessCallback implements OnSuccessListener<DataItem> {
    final NotificationListener listener;

    SendSuccessCallback(NotificationListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(DataItem putDataResult) {
        Log.i("NewNotificationListener", "Sending notification was successful: "
                + putDataResult.toString());
    }
}
