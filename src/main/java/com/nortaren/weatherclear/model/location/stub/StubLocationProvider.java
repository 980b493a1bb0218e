/*
 * Location provider that does nothing: initialize reports success for non-null arguments, while
 * connect, disconnect and destroy are empty, so the callback is never called.
 */
package com.nortaren.weatherclear.model.location.stub;

import android.content.Context;

import com.nortaren.weatherclear.model.location.LocationCallback;
import com.nortaren.weatherclear.model.location.LocationProvider;

public class StubLocationProvider implements LocationProvider {

    @Override
    public boolean initialize(Context context, LocationCallback callback) {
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
