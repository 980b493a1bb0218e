/*
 * Handles a failed background timezone lookup by recording the error message in the session only;
 * no request status changes and no result is dispatched.
 */
package com.nortaren.weatherclear.model.api;

import com.nortaren.weatherclear.model.AppSession;
import com.android.volley.Response;
import com.android.volley.VolleyError;

class TimezoneErrorListener implements Response.ErrorListener {
    final WeatherRequester owner;

    TimezoneErrorListener(
        WeatherRequester requester
    ) {
        this.owner = requester;
    }


    @Override
    public void onErrorResponse(VolleyError error) {
        AppSession.setCurrentSession(error.getMessage());
    }
}
