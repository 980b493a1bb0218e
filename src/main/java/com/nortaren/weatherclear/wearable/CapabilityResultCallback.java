package com.nortaren.weatherclear.wearable;

import android.util.Log;

import com.e.a.a.c.b_2;
import com.google.android.gms.wearable.c_2;
import com.google.android.gms.wearable.o;

/**
 * Stores the first node that has the capability as the target watch, or clears it when none has
 * it.
 */
class CapabilityResultCallback implements b_2<c_2> {
    final NotificationListener listener;

    CapabilityResultCallback(NotificationListener listener) {
        this.listener = listener;
    }

    @Override
    public void a(c_2 capabilityInfo) {
        Log.i("NewNotificationListener", "capabilityInfo=" + capabilityInfo.toString());
        if (capabilityInfo.b().size() == 0) {
            Log.i("NewNotificationListener", "手表未连接");
            listener.connectedNodeId = null;
            return;
        }
        o[] nodes = capabilityInfo.b().toArray(new o[0]);
        // With several capable nodes only the first from the set is used.
        o wearable = nodes[0];
        listener.connectedNodeId = wearable.getId();
        Log.i("NewNotificationListener", "手表已连接");
    }
}
