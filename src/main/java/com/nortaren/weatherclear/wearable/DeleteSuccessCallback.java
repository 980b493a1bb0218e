package com.nortaren.weatherclear.wearable;

import android.util.Log;

import com.e.a.a.c.b_2;

/**
 * Only logs that the delete message was sent.
 */
class DeleteSuccessCallback implements b_2<Integer> {
    final NotificationListener listener;

    DeleteSuccessCallback(NotificationListener listener) {
        this.listener = listener;
    }

    @Override
    public void a(Integer integer) {
        Log.i("NewNotificationListener", "发送消息成功");
    }
}
