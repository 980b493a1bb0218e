package com.nortaren.weatherclear.wearable;

import com.e.a.a.c.a_2;

/**
 * Reports CHECK_STATE_ERROR when the capability lookup fails.
 */
class WearableCheckFailureCallback implements a_2 {
    final WearableManager manager;
    final WearableListener listener;

    WearableCheckFailureCallback(WearableManager manager, WearableListener listener) {
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public void a(Exception exception) {
        manager.state = WearableManager.CHECK_STATE_ERROR;
        listener.onStatusChanged(manager.state, "检测到手表，检测手否安装表盘时失败");
    }
}
