package com.nortaren.weatherclear.model.api;

import com.c.a.s;

/**
 * Handles the queued forecast request; parseForecastResponse sets forecastStatus itself before
 * dispatching.
 */
class ForecastSuccessListener implements s.b_2<String> {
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
    public void a(String response) {
        owner.parseForecastResponse(response, cityKey);
        owner.dispatchResult();
    }
}
