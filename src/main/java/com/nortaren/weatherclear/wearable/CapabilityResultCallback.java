/*
 * Receives the reachable-capability lookup that NotificationListener starts and records which
 * watch node, if any, notifications should be forwarded to.
 */
package com.nortaren.weatherclear.wearable;

import android.util.Log;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.wearable.CapabilityInfo;
import com.google.android.gms.wearable.Node;

class CapabilityResultCallback implements OnSuccessListener<CapabilityInfo> {
    final NotificationListener listener;

    CapabilityResultCallback(NotificationListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(CapabilityInfo capabilityInfo) {
        Log.i("NewNotificationListener", "capabilityInfo=" + capabilityInfo.toString());
        // No reachable node advertises the capability, so connectedNodeId is cleared and both
        // forwarding paths in NotificationListener return early.
        if (capabilityInfo.getNodes().size() == 0) {
            Log.i("NewNotificationListener", "手表未连接");
            listener.connectedNodeId = null;
            return;
        }
        Node[] nodes = capabilityInfo.getNodes().toArray(new Node[0]);
        // With several reachable nodes, only the first in the set's iteration order is used.
        Node wearable = nodes[0];
        listener.connectedNodeId = wearable.getId();
        Log.i("NewNotificationListener", "手表已连接");
    }
}
