/*
 * Checks KLocationService and the location provider against the local API server, with each fix
 * supplied through the static AMapLocationClient.location string. With auto location on, a fix is
 * saved as the located city and a KWeatherUpdateService start follows; with it off, the saved city
 * is refreshed and the service stops itself; a failed fix posts a sticky Reading of 100 and stops.
 * setUp resets KLocationService.lastStartTime to 0 and removes sticky events, and tearDown clears
 * the fix string, so none of these carries over between tests.
 */
package com.nortaren.weatherclear.service;

import static com.nortaren.weatherclear.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.amap.api.location.AMapLocationClient;
import com.nortaren.weatherclear.bean.CityNode;
import com.nortaren.weatherclear.db.CityDatabase;
import com.nortaren.weatherclear.localserver.LocalApiServer;
import com.nortaren.weatherclear.model.ApiConfig;
import com.nortaren.weatherclear.model.WeatherDataManager;
import com.nortaren.weatherclear.model.WeatherPreferences;
import com.nortaren.weatherclear.model.location.LocationCallback;
import com.nortaren.weatherclear.model.location.LocationInfo;
import com.nortaren.weatherclear.model.location.amap.AMapLocationProvider;
import com.nortaren.weatherclear.records.Reading;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KLocationServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final WeatherPreferences prefs = WeatherPreferences.getInstance();
    private LocalApiServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalApiServer.start();
        ApiConfig.apiHost = server.baseUrl();
        KLocationService.lastStartTime = 0;
        EventBus.getDefault().removeAllStickyEvents();
    }

    @After
    public void tearDown() {
        server.stop();
        ApiConfig.apiHost = null;
        AMapLocationClient.location = null;
    }

    private ServiceController<KLocationService> startLocation() {
        // startImmediately only queues a service intent; the test takes it from the application
        // shadow, then builds, creates and starts the service with it as start id 1.
        KLocationService.startImmediately(true);
        Intent intent = shadowOf(app).getNextStartedService();
        return Robolectric.buildService(KLocationService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void aFixWestOf90WBecomesTheLocatedCityWithItsWeather() throws Exception {
        prefs.setAutoLocation(true);
        prefs.setLanguageUnit(0);
        // A longitude of -122.33 lies west of 90 W, the case this test is named for.
        AMapLocationClient.location = "47.61,-122.33,United States,Seattle,Downtown,Pike Street";
        ServiceController<KLocationService> location = startLocation();

        // Saved, then the weather update for it is started.
        waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        // The stored code comes from the server's answer, while the name is the fix's city.
        assertEquals("5809844", prefs.getCityCode());
        assertEquals("Seattle", prefs.getCityName());
        CityNode located = null;
        // The last auto-type row wins; if no auto row exists, located stays null and the next
        // assertion throws.
        for (CityNode node : CityDatabase.getInstance().loadCities()) {
            if (node.getType() == CityNode.TYPE_AUTO) located = node;
        }
        assertEquals("5809844", located.getCityCode());

        Intent update = shadowOf(app).getNextStartedService();
        assertEquals(KWeatherUpdateService.class.getName(), update.getComponent().getClassName());
        // The update intent carries the city code under the city_name extra.
        assertEquals("5809844", update.getStringExtra("city_name"));
        ServiceController<KWeatherUpdateService> weather =
                Robolectric.buildService(KWeatherUpdateService.class, update).create().startCommand(0, 1);
        // Building and starting the update service by hand runs the weather fetch, whose model
        // appears asynchronously.
        waitFor(() -> WeatherDataManager.getInstance().getWeatherDataModel("5809844") != null);
        assertNotNull(WeatherDataManager.getInstance().getRealTimeData("5809844"));
        weather.destroy();
        location.destroy();
    }

    @Test
    public void locationOffRefreshesTheSavedCityAndStops() throws Exception {
        prefs.setAutoLocation(false);
        ServiceController<KLocationService> location = startLocation();

        Intent update = shadowOf(app).getNextStartedService();
        assertEquals(KWeatherUpdateService.class.getName(), update.getComponent().getClassName());
        // With location off, the update intent carries an empty city, so the update service picks
        // the city itself.
        assertEquals("", update.getStringExtra("city_name"));
        // Idling the main looper for 11 seconds runs any delayed stop posted within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertTrue(shadowOf(location.get()).isStoppedBySelf());
    }

    @Test
    public void aFailedFixIsReportedAndTheServiceStops() throws Exception {
        prefs.setAutoLocation(true);
        AMapLocationClient.location = null;
        ServiceController<KLocationService> location = startLocation();

        waitFor(() -> EventBus.getDefault().getStickyEvent(Reading.class) != null);
        // The sticky event stays on the bus after being posted, so it can be read here although
        // this test never subscribes.
        assertEquals(100, EventBus.getDefault().getStickyEvent(Reading.class).getValue());
        // Two seconds of looper time are enough for the stop after a failed fix, against eleven in
        // the location-off case.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(shadowOf(location.get()).isStoppedBySelf());
    }

    @Test
    public void aLocationStartedWhileAStopIsPendingKeepsTheServiceUp() throws Exception {
        prefs.setAutoLocation(false);
        ServiceController<KLocationService> location = startLocation();
        // The second intent locates; the stop posted for the first must not end it.
        prefs.setAutoLocation(true);
        AMapLocationClient.location = "31.23,121.47,CN,Shanghai,Huangpu,Nanjing Road";
        // The second start command, id 2, arrives before the first command's delayed stop has run.
        location.startCommand(0, 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals("Shanghai", prefs.getCityCode());
        assertFalse(shadowOf(location.get()).isStoppedBySelf());
        location.destroy();
    }

    @Test
    public void theProviderReportsToTheLatestCallbackAlsoAfterAReconnect() {
        AMapLocationClient.location = "31.23,121.47,CN,Shanghai,Huangpu,Nanjing Road";
        List<String> got = new ArrayList<>();
        AMapLocationProvider provider = new AMapLocationProvider();
        provider.initialize(app, callback(got, "first"));
        // Initializing a second time replaces the callback, so only the second one hears fixes.
        provider.initialize(app, callback(got, "second"));
        provider.connect();
        shadowOf(Looper.getMainLooper()).idle();
        provider.disconnect();
        provider.connect();
        shadowOf(Looper.getMainLooper()).idle();
        // After disconnect and a new connect the provider still reports to the second callback, so
        // the list holds two entries, both from it.
        assertEquals(List.of("second Shanghai", "second Shanghai"), got);
        provider.destroy();
    }

    /**
     * Records each fix as the callback's name plus the city and each error as name, "error" and
     * code, so the order of calls can be compared as one list.
     */
    private static LocationCallback callback(List<String> got, String name) {
        return new LocationCallback() {
            @Override
            public void onLocationReceived(LocationInfo info) {
                got.add(name + " " + info.getCity());
            }

            @Override
            public void onError(int errorCode) {
                got.add(name + " error " + errorCode);
            }
        };
    }
}
