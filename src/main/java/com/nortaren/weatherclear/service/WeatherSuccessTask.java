/*
 * Runs after a successful screen-on weather request. It records the update time, sends an
 * analytics event, initialises WeatherDataManager again and then shows the owning
 * BackgroundService's summary notification.
 */
package com.nortaren.weatherclear.service;

import com.nortaren.weatherclear.base.AppLogger;
import com.nortaren.weatherclear.core.App;
import com.nortaren.weatherclear.model.WeatherDataManager;
import com.nortaren.weatherclear.model.WeatherPreferences;
import com.baidu.mobstat.StatService;

class WeatherSuccessTask implements Runnable {
    final WeatherRequestCallback owner;

    WeatherSuccessTask(WeatherRequestCallback weatherRequestCallback) {
        this.owner = weatherRequestCallback;
    }

    @Override
    public void run() {
        AppLogger.logInfo("Weather.BackgroundService", "city weather request onSuccess");
        // The time is stamped only here, so a failed request leaves the last update time
        // unchanged.
        WeatherPreferences.getInstance().setLastWeatherUpdateTime(System.currentTimeMillis());
        StatService.onEvent(App.getInstance().appContext, "weather_success", "天气成功", 1);
        WeatherDataManager.getInstance().initialize();


        // Reaches the BackgroundService through the callback and its screen receiver.
        owner.owner.service.showSummaryNotification();


    }
}
