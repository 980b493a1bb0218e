/*
 * Handles a successful asynchronous forecast reply by having the owner parse and store it for the
 * city key, then report the combined result.
 */
package com.nortaren.weatherclear.model.api;

import com.android.volley.Response;

class ForecastSuccessListener implements Response.Listener<String> {
    final WeatherRequester owner;
    final String cityKey;

    ForecastSuccessListener(
        WeatherRequester requester,
        String cityKey
    ) {
        this.owner = requester;
        this.cityKey = cityKey;
    }


    @Override
    public void onResponse(String response) {
        // parseForecastResponse sets forecastStatus to 1 or 0 for a non-empty reply, so it has to
        // run before dispatchResult reads the status.
        owner.parseForecastResponse(response, cityKey);
        owner.dispatchResult();
    }
}
