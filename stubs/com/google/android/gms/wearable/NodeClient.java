/** Stand-in node client (see Wearable). */
package com.google.android.gms.wearable;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;

public class NodeClient {
    /**
     * Completes at once here; the library's task completes later.
     */
    public Task<List<Node>> getConnectedNodes() {
        return Task.forResult(new ArrayList<>(Wearable.NODES.keySet()));
    }
}
