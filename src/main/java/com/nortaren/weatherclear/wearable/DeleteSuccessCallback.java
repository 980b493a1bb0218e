/*
 * Success hook for the delete message NotificationListener sends when a notification is removed;
 * it writes one log line and reads nothing from the result.
 */
package com.nortaren.weatherclear.wearable;

import android.util.Log;

import com.google.android.gms.tasks.OnSuccessListener;

class DeleteSuccessCallback implements OnSuccessListener<Integer> {
    final NotificationListener listener;

    DeleteSuccessCallback(NotificationListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(Integer integer) {
        Log.i("NewNotificationListener", "发送消息成功");
    }
}
