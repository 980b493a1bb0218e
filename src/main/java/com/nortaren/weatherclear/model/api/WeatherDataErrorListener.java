package com.nortaren.weatherclear.model.api;

import com.nortaren.weatherclear.base.AppLogger;
import com.nortaren.weatherclear.model.AppSession;
import com.c.a.s;
import com.c.a.x;

/**
 * Failure of the timezone request that precedes a weather fetch; the result callback is not
 * invoked, so callers get no result.
 */
class WeatherDataErrorListener implements s.a_2 {
    final WeatherRequester owner;

    WeatherDataErrorListener(WeatherRequester requester) {
        this.owner = requester;
    }


    @Override
    public void a(x error) {
        AppLogger.logInfo("Weather.request", "KRequestWeatherDataImpl 请求失败 " + error.getMessage() + "--" + error.toString());
        AppSession.setCurrentSession(error.getMessage());
    }
}
