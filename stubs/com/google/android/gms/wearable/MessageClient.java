/** Stand-in message client (see Wearable): records messages sent to a connected node. */
package com.google.android.gms.wearable;

import com.google.android.gms.tasks.Task;

public class MessageClient {
    public Task<Integer> sendMessage(String nodeId, String path, byte[] data) {
        for (Node node : Wearable.NODES.keySet()) {
            if (node.getId().equals(nodeId)) {
                Wearable.SENT_MESSAGES.add(new MessageEvent(nodeId, path, data));
                return Task.forResult(Wearable.SENT_MESSAGES.size());
            }
        }
        return Task.forFailure(new IllegalStateException("node not connected: " + nodeId));
    }
}
