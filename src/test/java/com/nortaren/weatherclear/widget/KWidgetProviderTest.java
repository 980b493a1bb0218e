package com.nortaren.weatherclear.widget;

import static com.nortaren.weatherclear.TestSupport.saveCity;
import static com.nortaren.weatherclear.TestSupport.fetchWeather;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.nortaren.weatherclear.R;
import com.nortaren.weatherclear.bean.CityNode;
import com.nortaren.weatherclear.localserver.LocalApiServer;
import com.nortaren.weatherclear.model.ApiConfig;
import com.nortaren.weatherclear.model.WeatherPreferences;
import com.nortaren.weatherclear.service.WidgetUpdateService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;


@RunWith(RobolectricTestRunner.class)
@Config(shadows = KWidgetProviderTest.WidgetHost.class)
public class KWidgetProviderTest {

    /** Robolectric leaves the update by provider undone; the home screen applies it to each of its widgets. */
    @Implements(AppWidgetManager.class)
    public static class WidgetHost extends ShadowAppWidgetManager {
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }
    private LocalApiServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalApiServer.start();
        ApiConfig.apiHost = server.baseUrl();
    }

    @After
    public void tearDown() {
        server.stop();
        ApiConfig.apiHost = null;
    }

    @Test
    public void widgetShowsTheCityTemperatureAfterAnUpdate() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WeatherPreferences prefs = WeatherPreferences.getInstance();
        saveCity("101020100", "Shanghai", CityNode.TYPE_AUTO, 31.23, 121.47);
        prefs.setCityCode("101020100");
        prefs.setFahrenheit(false);
        fetchWeather("101020100");

        // Placing the widget enables it and starts the update service.
        int id = shadowOf(AppWidgetManager.getInstance(app)).createWidget(KWidgetProvider.class, R.layout.layout_widget_provider);
        assertTrue(prefs.isWidgetWeatherEnabled());
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(WidgetUpdateService.class.getName(), started.getComponent().getClassName());
        ServiceController<WidgetUpdateService> service =
                Robolectric.buildService(WidgetUpdateService.class, started).create().startCommand(0, 1);

        String temp = ((TextView) shadowOf(AppWidgetManager.getInstance(app)).getViewFor(id)
                .findViewById(R.id.widget_temp)).getText().toString();
        int degrees = Integer.parseInt(temp.replaceAll("[^0-9-]", ""));
        // The stub server's Shanghai hours run 18 +/- 4 degrees.
        assertTrue(temp, degrees >= 14 && degrees <= 22);
        assertEquals(temp, prefs.getLastWidgetTemp());
        service.destroy();
    }
}
