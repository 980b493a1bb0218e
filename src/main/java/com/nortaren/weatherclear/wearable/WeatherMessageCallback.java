package com.nortaren.weatherclear.wearable;

import android.util.Log;

import com.e.a.a.c.b_2;

/**
 * Only logs that the weather message was sent.
 */
class WeatherMessageCallback implements b_2<Integer> {
    final WearableManager manager;

    WeatherMessageCallback(WearableManager manager) {
        this.manager = manager;
    }

    @Override
    public void a(Integer integer) {
        Log.e("WearableHelper", "send weather data message success");
    }
}
