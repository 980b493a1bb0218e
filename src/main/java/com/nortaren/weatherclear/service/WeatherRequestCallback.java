/*
 * The callback ScreenStateReceiver gives to WeatherRequester. On success it posts a
 * WeatherSuccessTask to BackgroundThread with delay 1, which moves the follow-up work there; on
 * failure it only logs.
 */
package com.nortaren.weatherclear.service;

import com.nortaren.weatherclear.base.AppLogger;
import com.nortaren.weatherclear.base.BackgroundThread;

class WeatherRequestCallback implements WeatherCallback {
    final ScreenStateReceiver owner;

    WeatherRequestCallback(ScreenStateReceiver screenStateReceiver) {
        this.owner = screenStateReceiver;
    }

    @Override
    public void onSuccess() {
        BackgroundThread.postDelayed(new WeatherSuccessTask(this), 1);
    }

    @Override
    public void onFailure(int errorCode) {
        AppLogger.logInfo("Weather.BackgroundService", "city weather request fail");
    }
}
