/*
 * Second step of the watch check: receives the reachable-capability lookup from
 * WearableManager.checkWearableCapability and sets the manager's final state. No capable node
 * means a watch was found without the watch face, giving CHECK_STATE_INSTALL_WATCHFACE; otherwise
 * the first node becomes nodeId and notification access picks CHECK_STATE_CONNECTED or
 * CHECK_STATE_INSTALLED_WATCHFACE.
 */
package com.nortaren.weatherclear.wearable;

import android.util.Log;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.wearable.CapabilityInfo;
import com.google.android.gms.wearable.Node;

class WearableCheckCallback implements OnSuccessListener<CapabilityInfo> {
    final WearableManager manager;
    final WearableListener listener;

    WearableCheckCallback(WearableManager manager, WearableListener listener) {
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public void onSuccess(CapabilityInfo capabilityInfo) {
        Log.i("WearableHelper", "capabilityInfo=" + capabilityInfo.toString());
        if (capabilityInfo.getNodes().size() == 0) {
            manager.state = WearableManager.CHECK_STATE_INSTALL_WATCHFACE;
            listener.onStatusChanged(manager.state, "检测到手表，但是未安装更准天气表盘");
            return;
        }
        // 保存手表ID
        Node[] nodes = capabilityInfo.getNodes().toArray(new Node[0]);
        Node wearable = nodes[0];
        manager.nodeId = wearable.getId();
        //保存通知开启状态
        manager.notificationEnabled = WearConnectionChecker.isNotificationListenerEnabled(manager.context);
        // 更新手表连接状态
        manager.state = manager.notificationEnabled
                ? WearableManager.CHECK_STATE_CONNECTED : WearableManager.CHECK_STATE_INSTALLED_WATCHFACE;
        // 回调信息
        listener.onStatusChanged(manager.state, wearable.getDisplayName());
        // 发送消息
        manager.sendInstallAppMessage();
        // 更新天气数据
        manager.sendWeatherSummary();
    }
}
