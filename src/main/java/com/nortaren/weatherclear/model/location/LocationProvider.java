/*
 * Contract for a location source that is initialized with a callback, then started, stopped and
 * finally destroyed.
 */
package com.nortaren.weatherclear.model.location;

import android.content.Context;

public interface LocationProvider {
    boolean initialize(Context context, LocationCallback callback);

    void connect();

    void disconnect();

    void destroy();

}
