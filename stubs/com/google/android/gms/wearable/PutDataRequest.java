package com.google.android.gms.wearable;

import android.net.Uri;

/** Stand-in for a data item write (see Wearable). */
public class PutDataRequest {
    final DataMap dataMap;
    private final Uri uri;
    private boolean urgent;

    PutDataRequest(String path, DataMap dataMap) {
        this.uri = new Uri.Builder().scheme("wear").path(path).build();
        this.dataMap = dataMap;
    }

    public Uri getUri() {
        return uri;
    }

    public PutDataRequest setUrgent() {
        urgent = true;
        return this;
    }

    public boolean isUrgent() {
        return urgent;
    }
}
