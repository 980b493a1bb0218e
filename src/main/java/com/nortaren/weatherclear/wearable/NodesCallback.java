/*
 * Handles the connected-node list requested by WearableManager.checkWearable, the first step of
 * the watch check. An empty list, or one where no display name matches, sets the manager to
 * CHECK_STATE_NO and tells the listener; otherwise control passes to checkWearableCapability,
 * whose callbacks report the final state.
 */
package com.nortaren.weatherclear.wearable;

import android.util.Log;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.wearable.Node;

import java.util.List;

class NodesCallback implements OnSuccessListener<List<Node>> {
    final WearableManager manager;
    final WearableListener listener;

    NodesCallback(WearableManager manager, WearableListener listener) {
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public void onSuccess(List<Node> nodes) {
        // A null list is treated the same as an empty one.
        if (nodes == null || nodes.size() <= 0) {
            Log.i("WearableHelper", "No watch is connected");
            manager.state = WearableManager.CHECK_STATE_NO;
            listener.onStatusChanged(manager.state, "未检测到手表连接");
            return;
        }
        // True when any node's lowercased display name contains the substring the manager tests
        // for.
        boolean hasMiWatch = manager.hasMiWatch(nodes);
        // 检查是否安装表盘
        if (hasMiWatch) {
            manager.checkWearableCapability(listener);
        } else {
            Log.i("WearableHelper", "No watch is connected");
            manager.state = WearableManager.CHECK_STATE_NO;
            listener.onStatusChanged(manager.state, "未检测到手表连接");
        }
    }
}
