/** Stand-in for the batch of data events delivered to a WearableListenerService. */
package com.google.android.gms.wearable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Unlike the Play services buffer, this has no release() or getCount().
 */
public class DataEventBuffer implements Iterable<DataEvent> {
    private final List<DataEvent> events = new ArrayList<>();

    public DataEventBuffer(List<DataEvent> events) {
        this.events.addAll(events);
    }

    @Override
    public Iterator<DataEvent> iterator() {
        return events.iterator();
    }
}
