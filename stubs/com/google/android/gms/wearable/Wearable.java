/**
 * Stand-in for Google Play services' Wearable data layer (not served by any registry): a device link
 * with no watch connected. A test may connect a node with its capabilities; what is sent to it
 * (messages and data items) is recorded.
 */
package com.google.android.gms.wearable;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Wearable {
    static final Map<Node, Set<String>> NODES = new LinkedHashMap<>();
    static final List<MessageEvent> SENT_MESSAGES = new ArrayList<>();
    static final Map<String, DataItem> DATA_ITEMS = new HashMap<>();

    /**
     * Play services has no such hook. The set is kept as given, and Node has no equals(), so each
     * Node object is a separate key.
     */
    public static void connect(Node node, Set<String> capabilities) {
        NODES.put(node, capabilities);
    }

    public static void disconnectAll() {
        NODES.clear();
        SENT_MESSAGES.clear();
        DATA_ITEMS.clear();
    }

    /** Messages sent to connected nodes; getSourceNodeId() is the node they were sent to. */
    public static List<MessageEvent> getSentMessages() {
        return SENT_MESSAGES;
    }

    public static Map<String, DataItem> getDataItems() {
        return DATA_ITEMS;
    }

    public static NodeClient getNodeClient(Context context) {
        return new NodeClient();
    }

    public static CapabilityClient getCapabilityClient(Context context) {
        return new CapabilityClient();
    }

    public static MessageClient getMessageClient(Context context) {
        return new MessageClient();
    }

    public static DataClient getDataClient(Context context) {
        return new DataClient();
    }
}
