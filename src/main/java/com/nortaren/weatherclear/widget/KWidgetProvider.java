package com.nortaren.weatherclear.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;

import com.nortaren.weatherclear.model.WeatherPreferences;
import com.nortaren.weatherclear.service.WidgetUpdateService;

/**
 * Home-screen weather widget (layout_widget_provider). WidgetUpdateService draws it; a placed
 * widget turns on widget_weather_enable, which lets the background service keep that service
 * running, and the last widget removed turns it off.
 */
public class KWidgetProvider extends AppWidgetProvider {

    @Override
    public void onEnabled(Context context) {
        WeatherPreferences.getInstance().setWidgetWeatherEnabled(true);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Set again on each update as well as in onEnabled, so the flag is true whenever a widget
        // asks to be redrawn.
        WeatherPreferences.getInstance().setWidgetWeatherEnabled(true);
        WidgetUpdateService.startWidgetService();
    }

    @Override
    public void onDisabled(Context context) {
        // Only called when the last widget goes; removing one of several leaves the flag on.
        WeatherPreferences.getInstance().setWidgetWeatherEnabled(false);
    }
}
