package com.google.android.gms.wearable;

/** Stand-in for a data item change delivered to a WearableListenerService. */
public class DataEvent {
    private final DataItem item;

    public DataEvent(DataItem item) {
        this.item = item;
    }

    public DataItem getDataItem() {
        return item;
    }
}
