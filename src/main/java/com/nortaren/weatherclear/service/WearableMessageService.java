/*
 * Answers a wearable's "/request-weather" message with the current hour's description and
 * temperature for the stored city, sent through WearableManager. When the hourly data no longer
 * covers the current hour, it asks KWeatherUpdateService for an update instead and sends nothing.
 */
package com.nortaren.weatherclear.service;

import android.util.Log;

import com.nortaren.weatherclear.base.AppLogger;
import com.nortaren.weatherclear.bean.WeatherDataModel;
import com.nortaren.weatherclear.data.DateUtil;
import com.nortaren.weatherclear.data.WeatherDataCalc;
import com.nortaren.weatherclear.data.WeatherUtil;
import com.nortaren.weatherclear.model.WeatherDataManager;
import com.nortaren.weatherclear.model.WeatherPreferences;
import com.nortaren.weatherclear.wearable.WearableManager;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.WearableListenerService;

public class WearableMessageService extends WearableListenerService {

    private void sendCurrentWeather() {
        WeatherDataModel weatherDataModel = WeatherDataManager.getInstance().getWeatherDataModel(WeatherPreferences.getInstance().getCityCode());
        // The calculator is created lazily, and calc() must run before the mDataCalc arrays are
        // read.
        if (weatherDataModel.mDataCalc == null) {
            weatherDataModel.mDataCalc = new WeatherDataCalc(weatherDataModel);
        }
        weatherDataModel.calc();
        // Whole hours from the start of the hour the forecast was calculated for until now, used
        // as an index into the hourly arrays.
        int abs = DateUtil.getHoursSinceHourStart(weatherDataModel.mDataCalc.nowTime);
        if(abs >= 24){
            // hourly data no longer covers the current hour, request a refresh instead
            AppLogger.logInfo("WearableMessageService", " 天气24小时未更新，调用更新天气");
            KWeatherUpdateService.requestUpdate(false, WeatherPreferences.getInstance().getCityCode());
        }else{
            // For example, data calculated at 08:00 and read at 10:30 gives abs 2, so
            // hourlyTemps[2] and hourlyDescs[2] are used.
            String temperature = WeatherUtil.formatTemperature(weatherDataModel.mDataCalc.hourlyTemps[abs], true);
            String message = String.format("%s  %s°C", weatherDataModel.mDataCalc.hourlyDescs[abs], temperature);
            AppLogger.logInfo("WearableMessageService", " 获取到24小时的天气信息 " + message);
            WearableManager.getInstance().sendWeatherMessage(message);
        }
    }

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        super.onMessageReceived(messageEvent);
        String path = messageEvent.getPath();
        Log.i("WearableMessageService", "onMessageReceived:path=" + path + ",data=" + new String(messageEvent.getData()));
        // The path is matched case-insensitively; any other path is only logged.
        if ("/request-weather".equalsIgnoreCase(path)) {
            sendCurrentWeather();
        }
    }
}
