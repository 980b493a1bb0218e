/*
 * Fetches weather for one city per intent. requestUpdate sends an intent when the update is forced
 * or the realtime data has expired. handleUpdateIntent marks the city as in progress in
 * NetworkUtils.cache, chooses the given city or the first saved one, and hands it to a
 * WeatherRequester whose result goes to WeatherUpdateCallback. onDestroy clears the mark for the
 * city held in the field.
 */
package com.nortaren.weatherclear.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import com.nortaren.weatherclear.base.AppLogger;
import com.nortaren.weatherclear.bean.CityNode;
import com.nortaren.weatherclear.core.App;
import com.nortaren.weatherclear.data.NetworkUtils;
import com.nortaren.weatherclear.data.WeatherUtils;
import com.nortaren.weatherclear.db.CityDatabase;
import com.nortaren.weatherclear.model.api.WeatherRequester;

import java.util.List;

public class KWeatherUpdateService extends Service {
    private Handler handler = new Handler();
    /**
     * Holds the city handled last. Each intent overwrites it, and onDestroy clears the in-progress
     * mark only for this value.
     */
    public String cityCode;

    public static void requestUpdate(boolean forceUpdate, String cityCode) {
        try {
            // A forced request always sends an intent. An unforced one sends it only when the
            // realtime data has expired.
            boolean shouldUpdate = forceUpdate || WeatherUtils.isRealTimeExpired();

            if (!shouldUpdate) {
                return;
            }
            Context ctx = App.getInstance().getApplicationContext();

            Intent ir = new Intent(ctx, KWeatherUpdateService.class);
            ir.setAction("com.nortaren.weatherclear.service.ACTION_WEATHER_UPDATE");
            ir.putExtra("extre_force_update", forceUpdate);
            // The "city_name" key carries a city code, and handleUpdateIntent reads that same key.
            ir.putExtra("city_name", cityCode);
            ctx.startService(ir);
        } catch (Throwable ignored) {
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // Resets the in-progress mark set in handleUpdateIntent.
        NetworkUtils.cache.put(cityCode, false);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handleUpdateIntent(intent);
        // Keeps the default restart behaviour of Service.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void handleUpdateIntent(Intent intent) {
        if (intent == null) {
            stopSelf();
            return;
        }

        final String action = intent.getAction();
        if (!"com.nortaren.weatherclear.service.ACTION_WEATHER_UPDATE".equals(action)) {
            stopSelf();
            return;
        }
        cityCode = intent.getStringExtra("city_name");
        // The mark is set before the city list is read, under the code the intent carries, even
        // when that code is empty.
        NetworkUtils.cache.put(cityCode, true);

        AppLogger.logWarning("Weather.service", "request : " + cityCode);



        List<CityNode> cities = CityDatabase.getInstance().loadCities();

        // With no city given, only the first saved city is fetched, and cityCode becomes its code.
        // With no saved cities nothing is fetched and the service is not stopped.
        if (TextUtils.isEmpty(cityCode)) {
            for (CityNode city : cities) {
                cityCode = city.getCityCode();
                fetchWeather(city.getCityCode());
                return;
            }
        } else {
            fetchWeather(cityCode);
        }

    }

    private void fetchWeather(String cityCode) {
        WeatherRequester requester = new WeatherRequester();
        // The callback gets this service, so the result can reach it after the asynchronous
        // refresh.
        requester.setResultCallback(new WeatherUpdateCallback(this));
        AppLogger.logInfo("Weather.service", "city request int: " + cityCode + "\n");
        requester.refresh(cityCode);
    }
}
