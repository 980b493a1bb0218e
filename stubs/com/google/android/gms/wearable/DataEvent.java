/** Stand-in for a data item change delivered to a WearableListenerService. */
package com.google.android.gms.wearable;

/**
 * Unlike Play services, this event has no getType().
 */
public class DataEvent {
    private final DataItem item;

    public DataEvent(DataItem item) {
        this.item = item;
    }

    public DataItem getDataItem() {
        return item;
    }
}
