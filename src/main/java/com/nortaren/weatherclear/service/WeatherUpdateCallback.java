/*
 * Handles the outcome of a weather request for the update service's city. Success stores the
 * update time, logs a statistics event, reloads the weather data and posts a CityNameSupplier over
 * EventBus, while failure posts Reading events. Both paths finish by storing false under the
 * service's cityCode in NetworkUtils.cache.
 */
package com.nortaren.weatherclear.service;

import com.nortaren.weatherclear.base.AppLogger;
import com.nortaren.weatherclear.core.App;
import com.nortaren.weatherclear.data.NetworkUtils;
import com.nortaren.weatherclear.records.Reading;
import com.nortaren.weatherclear.model.AppSession;
import com.nortaren.weatherclear.model.WeatherDataManager;
import com.nortaren.weatherclear.model.WeatherPreferences;
import com.baidu.mobstat.StatService;

import org.greenrobot.eventbus.EventBus;

class WeatherUpdateCallback implements WeatherCallback {
    final KWeatherUpdateService updateService;

    WeatherUpdateCallback(KWeatherUpdateService kWeatherUpdateService) {
        this.updateService = kWeatherUpdateService;
    }

    @Override
    public void onSuccess() {
        AppLogger.logInfo("Weather.service", "city request onSuccess");

        // The time is stored in milliseconds since the epoch.
        WeatherPreferences.getInstance().setLastWeatherUpdateTime(System.currentTimeMillis());
        StatService.onEvent(App.getInstance().appContext, "weather_success","天气成功",1);
        WeatherDataManager.getInstance().initialize();
        EventBus.getDefault().post(new CityNameSupplier(this));
        NetworkUtils.cache.put(this.updateService.cityCode, false);
    }

    @Override
    public void onFailure(int errorCode) {
        // With no current session a failure is dropped: nothing is posted and the cache entry for
        // the city stays as it was.
        if (AppSession.getCurrentSession() == null) {
            return;
        }
        // Reading(9) always goes out before the Reading that carries the actual errorCode.
        EventBus.getDefault().post(new Reading(9));
        AppLogger.logInfo("Weather.service", "error: " + AppSession.getCurrentSession());
        EventBus.getDefault().post(new Reading(errorCode));
        NetworkUtils.cache.put(this.updateService.cityCode, false);
    }
}
