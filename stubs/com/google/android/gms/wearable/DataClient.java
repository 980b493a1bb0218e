/** Stand-in data client (see Wearable): records the data items put, by path. */
package com.google.android.gms.wearable;

import com.google.android.gms.tasks.Task;

public class DataClient {
    public Task<DataItem> putDataItem(PutDataRequest request) {
        DataItem item = new DataItem(request.getUri(), request.dataMap);
        Wearable.DATA_ITEMS.put(request.getUri().getPath(), item);
        return Task.forResult(item);
    }
}
