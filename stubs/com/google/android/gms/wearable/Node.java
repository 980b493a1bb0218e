/** Stand-in for a Wear OS node (see Wearable): a connected device with an id and a name. */
package com.google.android.gms.wearable;

public class Node {
    private final String id;
    private final String displayName;

    public Node(String id, String displayName) {
        this.id = id;
        this.displayName = displayName;
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }
}
