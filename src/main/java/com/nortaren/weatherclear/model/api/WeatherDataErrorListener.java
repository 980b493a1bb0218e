package com.nortaren.weatherclear.model.api;

import com.nortaren.weatherclear.base.AppLogger;
import com.nortaren.weatherclear.model.AppSession;
import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Failure of the timezone request that precedes a weather fetch; neither fetch runs, so both are
 * marked failed and the result callback gets onFailure(1).
 */
class WeatherDataErrorListener implements Response.ErrorListener {
    final WeatherRequester owner;

    WeatherDataErrorListener(WeatherRequester requester) {
        this.owner = requester;
    }


    @Override
    public void onErrorResponse(VolleyError error) {
        AppLogger.logInfo("Weather.request", "KRequestWeatherDataImpl 请求失败 " + error.getMessage() + "--" + error.toString());
        AppSession.setCurrentSession(error.getMessage());
        owner.forecastStatus = 0;
        owner.realTimeStatus = 0;
        owner.dispatchResult();
    }
}
