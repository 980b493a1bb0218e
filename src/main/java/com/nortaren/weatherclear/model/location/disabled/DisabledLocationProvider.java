package com.nortaren.weatherclear.model.location.disabled;

import android.content.Context;

import com.nortaren.weatherclear.model.location.LocationCallback;
import com.nortaren.weatherclear.model.location.LocationProvider;

/**
 * Fallback provider (type 6) tried when the AMap provider fails to start: it accepts the setup but
 * never calls back.
 */
public class DisabledLocationProvider implements LocationProvider {

    @Override
    public boolean initialize(Context context, LocationCallback callback) {
        // Same null check as the stub; the callback is never kept, so no result or error reaches
        // it.
        return !(context == null || callback == null);
    }

    @Override
    public void connect() {

    }

    @Override
    public void disconnect() {

    }

    @Override
    public void destroy() {

    }

}
