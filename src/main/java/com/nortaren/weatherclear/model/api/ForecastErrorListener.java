/*
 * Handles a failed asynchronous forecast request: it marks the owner's forecast as failed, records
 * the error message in the session, then has the owner report the combined result.
 */
package com.nortaren.weatherclear.model.api;

import com.nortaren.weatherclear.model.AppSession;
import com.android.volley.Response;
import com.android.volley.VolleyError;

class ForecastErrorListener implements Response.ErrorListener {
    final WeatherRequester owner;

    ForecastErrorListener(WeatherRequester requester) {
        this.owner = requester;
    }


    @Override
    public void onErrorResponse(VolleyError error) {
        // Status 0 means failed, so dispatchResult gives onFailure(1) unless real-time is still
        // pending at -1.
        owner.forecastStatus = 0;
        AppSession.setCurrentSession(error.getMessage());
        owner.dispatchResult();
    }
}
