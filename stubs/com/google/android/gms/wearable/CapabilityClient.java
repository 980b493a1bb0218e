/** Stand-in capability client (see Wearable): answers from the connected nodes' capabilities. */
package com.google.android.gms.wearable;

import android.net.Uri;

import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class CapabilityClient {
    public static final int FILTER_REACHABLE = 1;

    public interface OnCapabilityChangedListener {
        void onCapabilityChanged(CapabilityInfo capabilityInfo);
    }

    /**
     * The filter is ignored here, so unreachable nodes are kept; the library's client filters by
     * it.
     */
    public Task<CapabilityInfo> getCapability(String capability, int filter) {
        Set<Node> nodes = new LinkedHashSet<>();
        for (Map.Entry<Node, Set<String>> entry : Wearable.NODES.entrySet()) {
            if (entry.getValue().contains(capability)) {
                nodes.add(entry.getKey());
            }
        }
        return Task.forResult(new CapabilityInfo(capability, nodes));
    }

    public Task<Map<String, CapabilityInfo>> getAllCapabilities(int filter) {
        Map<String, CapabilityInfo> all = new HashMap<>();
        for (Set<String> capabilities : Wearable.NODES.values()) {
            for (String capability : capabilities) {
                getCapability(capability, filter).addOnSuccessListener(info -> all.put(capability, info));
            }
        }
        return Task.forResult(all);
    }

    /**
     * Registers nothing, so the listener is never called, unlike the library's client.
     */
    public Task<Void> addListener(OnCapabilityChangedListener listener, String capability) {
        return Task.forResult(null);
    }

    public Task<Void> addListener(OnCapabilityChangedListener listener, Uri uri, int filterType) {
        return Task.forResult(null);
    }

    public Task<Boolean> removeListener(OnCapabilityChangedListener listener) {
        return Task.forResult(true);
    }
}
