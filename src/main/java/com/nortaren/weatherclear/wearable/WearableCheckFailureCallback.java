/*
 * Failure path of the capability lookup that follows a matching node list: state becomes
 * CHECK_STATE_ERROR and the listener gets a fixed message; nodeId and notificationEnabled keep
 * their earlier values.
 */
package com.nortaren.weatherclear.wearable;

import com.google.android.gms.tasks.OnFailureListener;

class WearableCheckFailureCallback implements OnFailureListener {
    final WearableManager manager;
    final WearableListener listener;

    WearableCheckFailureCallback(WearableManager manager, WearableListener listener) {
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public void onFailure(Exception exception) {
        manager.state = WearableManager.CHECK_STATE_ERROR;
        listener.onStatusChanged(manager.state, "检测到手表，检测手否安装表盘时失败");
    }
}
