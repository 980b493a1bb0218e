/*
 * Receives either a location fix or an error code from a LocationProvider.
 */
package com.nortaren.weatherclear.model.location;

public interface LocationCallback {
    public void onLocationReceived(LocationInfo locationInfo);

    public void onError(int errorCode);
}
