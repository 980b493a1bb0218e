/*
 * Robolectric tests for the home-screen weather widget, run against a local API server that each
 * test starts and whose base URL is put into the static ApiConfig.apiHost. Each test saves a city,
 * fetches its weather and places a widget, which starts WidgetUpdateService; the test then builds
 * and starts that service itself from the captured intent. Results are read back from the inflated
 * widget view that the shadow manager keeps per widget id. WidgetHost makes whole-provider and
 * partial updates land on those views, so the checks see what a home screen would show.
 */
package com.nortaren.weatherclear.widget;

import static com.nortaren.weatherclear.TestSupport.saveCity;
import static com.nortaren.weatherclear.TestSupport.fetchWeather;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.nortaren.weatherclear.R;
import com.nortaren.weatherclear.bean.CityNode;
import com.nortaren.weatherclear.bean.WeatherDataModel;
import com.nortaren.weatherclear.data.WeatherUtil;
import com.nortaren.weatherclear.localserver.LocalApiServer;
import com.nortaren.weatherclear.model.ApiConfig;
import com.nortaren.weatherclear.model.WeatherDataManager;
import com.nortaren.weatherclear.model.WeatherPreferences;
import com.nortaren.weatherclear.records.SummaryShownEvent;
import com.nortaren.weatherclear.records.WidgetClockChangedEvent;
import com.nortaren.weatherclear.service.WidgetUpdateService;

import org.greenrobot.eventbus.EventBus;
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
import org.robolectric.util.ReflectionHelpers;


@RunWith(RobolectricTestRunner.class)
@Config(shadows = KWidgetProviderTest.WidgetHost.class)
public class KWidgetProviderTest {

    /** Robolectric leaves the update by provider undone; the home screen applies it to each of its widgets. */
    @Implements(AppWidgetManager.class)
    public static class WidgetHost extends ShadowAppWidgetManager {
        /**
         * Sends a whole-provider update to every widget id bound to that provider, so the widget
         * created in a test receives it.
         */
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            updateAppWidget(getAppWidgetIds(provider), views);
        }

        /** A partial update is merged into the widget's current views. */
        @Implementation
        protected void partiallyUpdateAppWidget(int[] ids, RemoteViews views) {
            // Each id's current view is kept and the update's actions are replayed onto it, so
            // fields the partial update does not set keep their earlier values.
            for (int id : ids) {
                views.reapply(RuntimeEnvironment.getApplication(), getViewFor(id));
            }
        }
    }
    /**
     * Started fresh for each test and stopped after it.
     */
    private LocalApiServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalApiServer.start();
        // Points every weather request, from fetchWeather and from the update service, at the
        // local server.
        ApiConfig.apiHost = server.baseUrl();
    }

    @After
    public void tearDown() {
        server.stop();
        // apiHost is static, so it is cleared so that a stopped server's URL does not carry into a
        // later test.
        ApiConfig.apiHost = null;
    }

    @Test
    public void widgetShowsTheCityTemperatureAfterAnUpdate() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WeatherPreferences prefs = WeatherPreferences.getInstance();
        saveCity("101020100", "Shanghai", CityNode.TYPE_AUTO, 31.23, 121.47);
        prefs.setCityCode("101020100");
        // Celsius, so the parsed number can be compared directly with the server's temperature
        // range.
        prefs.setFahrenheit(false);
        fetchWeather("101020100");

        // Placing the widget enables it and starts the update service.
        int id = shadowOf(AppWidgetManager.getInstance(app)).createWidget(KWidgetProvider.class, R.layout.layout_widget_provider);
        assertTrue(prefs.isWidgetWeatherEnabled());
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(WidgetUpdateService.class.getName(), started.getComponent().getClassName());
        // Robolectric only records the service start, so the test runs create and onStartCommand
        // itself (flags 0, start id 1) from the recorded intent.
        ServiceController<WidgetUpdateService> service =
                Robolectric.buildService(WidgetUpdateService.class, started).create().startCommand(0, 1);

        String temp = ((TextView) shadowOf(AppWidgetManager.getInstance(app)).getViewFor(id)
                .findViewById(R.id.widget_temp)).getText().toString();
        // Keeps only digits and minus signs: "18°C" gives 18 and "-3°" gives -3.
        int degrees = Integer.parseInt(temp.replaceAll("[^0-9-]", ""));
        // The stub server's Shanghai hours run 18 +/- 4 degrees.
        assertTrue(temp, degrees >= 14 && degrees <= 22);
        // The service stores the exact text it put on the widget, so the two strings must match.
        assertEquals(temp, prefs.getLastWidgetTemp());
        service.destroy();
    }

    @Test
    public void timeAndWeatherUpdatesKeepEachOthersFieldsOnAnOldForecast() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        saveCity("101020100", "Shanghai", CityNode.TYPE_AUTO, 31.23, 121.47);
        WeatherPreferences.getInstance().setCityCode("101020100");
        fetchWeather("101020100");
        // A full update replaces the widget's views, as on a device; SDK 28 keeps the icon check.
        shadowOf(AppWidgetManager.getInstance(app)).setAlwaysRecreateViewsDuringUpdate(true);
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        int id = shadowOf(AppWidgetManager.getInstance(app)).createWidget(KWidgetProvider.class, R.layout.layout_widget_provider);
        ServiceController<WidgetUpdateService> service =
                Robolectric.buildService(WidgetUpdateService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);

        // Fetched a day and a half ago: the last hourly slot is shown.
        WeatherDataModel model = WeatherDataManager.getInstance().getWeatherDataModel("101020100");
        // server_time is counted in seconds here: 36 × 3600 = 129600 seconds moves the fetch a day
        // and a half into the past.
        model.mWeatherRealTime.server_time -= 36 * 3600;
        // The summary event and the clock event each make the service update the widget; after
        // both, the temperature, icon and time must all still be set, which fails if either update
        // wipes the other's fields.
        EventBus.getDefault().post(new SummaryShownEvent());
        EventBus.getDefault().post(new WidgetClockChangedEvent());
        View widget = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(id);
        assertEquals(WeatherUtil.formatTemperature(model.mDataCalc.hourlyTemps[23], false),
                ((TextView) widget.findViewById(R.id.widget_temp)).getText().toString());
        assertNotNull(((ImageView) widget.findViewById(R.id.widget_icon)).getDrawable());
        assertFalse(((TextView) widget.findViewById(R.id.widget_time)).getText().toString().isEmpty());

        service.destroy();
        // Destroying the service must take it off the event bus, so later posts no longer reach
        // it.
        assertFalse(EventBus.getDefault().isRegistered(service.get()));
        // SDK_INT is a static field, so it is set back after the check so that later code does not
        // run as SDK 28.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
    }
}
