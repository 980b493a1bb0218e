/** Stand-in for a Wear OS capability lookup result (see Wearable): the nodes that have it. */
package com.google.android.gms.wearable;

import java.util.Set;

public class CapabilityInfo {
    private final String name;
    private final Set<Node> nodes;

    CapabilityInfo(String name, Set<Node> nodes) {
        this.name = name;
        this.nodes = nodes;
    }

    public Set<Node> getNodes() {
        return nodes;
    }

    @Override
    public String toString() {
        // Unlike Play services, this class offers no getName().
        return "CapabilityInfo{" + name + ", " + nodes.size() + " nodes}";
    }
}
