/**
 * Stand-in for the Wear OS complication provider lookup: with no watch host there is no provider
 * chosen for any slot, so each requested id is reported with no provider info.
 */
package android.support.wearable.complications;

import android.content.ComponentName;
import android.content.Context;

import java.util.concurrent.Executor;

public class ProviderInfoRetriever {

    public abstract static class OnProviderInfoReceivedCallback {
        public abstract void onProviderInfoReceived(int watchFaceComplicationId, ComplicationProviderInfo info);
    }

    public ProviderInfoRetriever(Context context, Executor executor) {
    }

    public void init() {
    }

    public void retrieveProviderInfo(OnProviderInfoReceivedCallback callback, ComponentName watchFace,
                                     int... watchFaceComplicationIds) {
        // Answers synchronously, unlike the library's executor callback.
        for (int id : watchFaceComplicationIds) {
            callback.onProviderInfoReceived(id, null);
        }
    }

    public void release() {
    }
}
