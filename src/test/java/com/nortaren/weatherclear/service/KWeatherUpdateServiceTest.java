/*
 * Checks that KWeatherUpdateService, given an empty city, picks the first saved city and fetches
 * its weather from the local API server. The test empties the city table, saves one city, zeroes
 * the last update time, queues the service through requestUpdate, builds it from the queued intent
 * and waits until WeatherDataManager holds daily data for that city.
 */
package com.nortaren.weatherclear.service;

import static com.nortaren.weatherclear.TestSupport.saveCity;
import static com.nortaren.weatherclear.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.nortaren.weatherclear.bean.CityNode;
import com.nortaren.weatherclear.db.CityDatabase;
import com.nortaren.weatherclear.localserver.LocalApiServer;
import com.nortaren.weatherclear.model.ApiConfig;
import com.nortaren.weatherclear.model.WeatherDataManager;
import com.nortaren.weatherclear.model.WeatherPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;


@RunWith(RobolectricTestRunner.class)
public class KWeatherUpdateServiceTest {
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
    public void updateWithoutCityRefreshesTheFirstSavedCity() throws Exception {
        // Every saved city, including any left by other tests, is deleted so Tokyo becomes the
        // only, and so the first, saved city.
        for (CityNode node : CityDatabase.getInstance().loadCities()) {
            CityDatabase.getInstance().deleteByCode(node.getCityCode());
        }
        saveCity("1850147", "Tokyo", CityNode.TYPE_MANUAL, 35.69, 139.69);
        // A zero last-update time means any successful update shows up as a positive time in the
        // check below.
        WeatherPreferences.getInstance().setLastWeatherUpdateTime(0);

        // requestUpdate only queues the intent; the service is built from it by hand next, with
        // start id 1.
        KWeatherUpdateService.requestUpdate(true, "");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        ServiceController<KWeatherUpdateService> service =
                Robolectric.buildService(KWeatherUpdateService.class, intent).create().startCommand(0, 1);
        waitFor(() -> WeatherDataManager.getInstance().getDailyData("1850147") != null);

        // cityCode holds the city the service settled on for the empty request.
        assertEquals("1850147", service.get().cityCode);
        assertTrue(WeatherPreferences.getInstance().getLastWeatherUpdateTime() > 0);
        assertNotNull(WeatherDataManager.getInstance().getRealTimeData("1850147"));
        assertNotNull(WeatherDataManager.getInstance().getDailyData("1850147"));
        service.destroy();
    }
}
