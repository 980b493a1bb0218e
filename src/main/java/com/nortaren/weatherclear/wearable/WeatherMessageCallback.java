/*
 * Success hook for the weather text WearableManager.sendWeatherMessage sends on the weather-data
 * path; it writes one log line and reads nothing from the result.
 */
package com.nortaren.weatherclear.wearable;

import android.util.Log;

import com.google.android.gms.tasks.OnSuccessListener;

class WeatherMessageCallback implements OnSuccessListener<Integer> {
    final WearableManager manager;

    WeatherMessageCallback(WearableManager manager) {
        this.manager = manager;
    }

    @Override
    public void onSuccess(Integer integer) {
        Log.e("WearableHelper", "send weather data message success");
    }
}
