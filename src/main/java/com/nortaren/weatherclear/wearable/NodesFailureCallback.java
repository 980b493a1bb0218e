/*
 * Failure path of the connected-node query: the manager's state becomes CHECK_STATE_ERROR and the
 * listener gets a fixed message; the exception is neither logged nor passed on.
 */
package com.nortaren.weatherclear.wearable;

import com.google.android.gms.tasks.OnFailureListener;

class NodesFailureCallback implements OnFailureListener {
    final WearableManager manager;
    final WearableListener listener;

    NodesFailureCallback(WearableManager manager, WearableListener listener) {
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public void onFailure(Exception exception) {
        manager.state = WearableManager.CHECK_STATE_ERROR;
        listener.onStatusChanged(manager.state, "检测手表连接失败");
    }
}
