package com.nortaren.weatherclear.wearable;

import com.e.a.a.c.a_2;

/**
 * Reports CHECK_STATE_ERROR when the connected-node query fails.
 */
class NodesFailureCallback implements a_2 {
    final WearableManager manager;
    final WearableListener listener;

    NodesFailureCallback(WearableManager manager, WearableListener listener) {
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public void a(Exception exception) {
        manager.state = WearableManager.CHECK_STATE_ERROR;
        listener.onStatusChanged(manager.state, "检测手表连接失败");
    }
}
