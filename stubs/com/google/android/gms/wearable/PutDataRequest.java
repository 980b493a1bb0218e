/** Stand-in for a data item write (see Wearable). */
package com.google.android.gms.wearable;

import android.net.Uri;

public class PutDataRequest {
    final DataMap dataMap;
    private final Uri uri;

    PutDataRequest(String path, DataMap dataMap) {
        this.uri = new Uri.Builder().scheme("wear").path(path).build();
        this.dataMap = dataMap;
    }

    public Uri getUri() {
        return uri;
    }

    /**
     * Marks nothing here; the library's setUrgent flags the item for faster delivery.
     */
    public PutDataRequest setUrgent() {
        return this;
    }
}
