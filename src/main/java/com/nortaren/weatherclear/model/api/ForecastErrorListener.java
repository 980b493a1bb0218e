package com.nortaren.weatherclear.model.api;

import com.nortaren.weatherclear.model.AppSession;
import com.c.a.s;
import com.c.a.x;

/**
 * Marks forecast failed and re-checks, so the callback receives onFailure(1) once real-time has
 * finished.
 */
class ForecastErrorListener implements s.a_2 {
    final WeatherRequester owner;

    ForecastErrorListener(WeatherRequester requester) {
        this.owner = requester;
    }


    @Override
    public void a(x error) {
        owner.forecastStatus = 0;
        AppSession.setCurrentSession(error.getMessage());
        owner.dispatchResult();
    }
}
