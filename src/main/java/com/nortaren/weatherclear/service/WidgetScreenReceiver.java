/*
 * Turns each received action into a case number and drives the widget service's weather and time
 * refresh from it. The screen-off case only sets the shared screenOff flag. The screen-on case
 * clears it before refreshing, and the default case reads it.
 */
package com.nortaren.weatherclear.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.nortaren.weatherclear.base.AppLogger;
import com.nortaren.weatherclear.model.WeatherDataManager;

/**
 * Receives screen on/off and the app's own widget broadcast; the screenOff flag on the service gates
 * refreshes from any other action.
 */
class WidgetScreenReceiver extends BroadcastReceiver {
    final WidgetUpdateService widgetService;

    WidgetScreenReceiver(WidgetUpdateService widgetUpdateService) {
        this.widgetService = widgetUpdateService;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        AppLogger.logWarning("WidgetUpdateService", "onReceive" + intent);

        String action = intent.getAction();
        // An intent with a null or empty action is ignored and causes no refresh.
        if (TextUtils.isEmpty(action)) {
            return;
        }
        // type stays -1 for any action not matched below, which sends it to the default case. The
        // hash only narrows the choice and equals confirms it, so an action whose hash collides
        // with one of these also ends at -1.
        int type = -1;
        switch (action.hashCode()) {
            case -2128145023:
                if (action.equals("android.intent.action.SCREEN_OFF")) {
                    type = 1;
                }
                break;
            case -1454123155:
                if (action.equals("android.intent.action.SCREEN_ON")) {
                    type = 2;
                }
                break;
            case 1519588872:
                if (action.equals("com.nortaren.weather.widget")) {
                    type = 0;
                }
                break;
        }
        switch (type) {
            // The app's own broadcast reloads the data and then refreshes, even while screenOff is
            // true.
            case 0:
                WeatherDataManager.getInstance().initialize();
                this.widgetService.updateWeather();
                this.widgetService.updateTime();
                return;
            case 1:
                // screen is off: other broadcasts skip the widget refresh until it is on again
                this.widgetService.screenOff = true;
                return;
            // The data reload runs before updateWeather, the same order as the app broadcast case.
            case 2:
                WeatherDataManager.getInstance().initialize();
                this.widgetService.screenOff = false;
                this.widgetService.updateWeather();
                this.widgetService.updateTime();
                AppLogger.logWarning("WidgetUpdateService", " TEMP: " + this.widgetService.currentTemp);
                return;
            default:
                // Other actions refresh only while screenOff is false, and they skip the data
                // reload.
                if (!this.widgetService.screenOff) {
                    this.widgetService.updateWeather();
                    this.widgetService.updateTime();
                    return;
                }
                return;
        }
    }
}
