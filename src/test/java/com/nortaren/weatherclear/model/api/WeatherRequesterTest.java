/*
 * Drives WeatherRequester.refresh against the local API server and checks what reaches the
 * callbacks, the event bus, the preferences, the per-city saved files and WeatherDataManager.
 * setUp points ApiConfig.apiHost at the server and registers this test for CityChangedEvent; fetch
 * runs one refresh and waits for a final 0 or 1. The failure tests stop the server or force a
 * non-JSON body, then confirm that the error text lands in AppSession and that nothing is saved.
 */
package com.nortaren.weatherclear.model.api;

import static com.nortaren.weatherclear.TestSupport.waitFor;
import static com.nortaren.weatherclear.TestSupport.saveCity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import com.nortaren.weatherclear.bean.CityNode;
import com.nortaren.weatherclear.bean.RealTimeStruct;
import com.nortaren.weatherclear.bean.WeatherForecastBean;
import com.nortaren.weatherclear.bean.WeatherDataModel;
import com.nortaren.weatherclear.bean.WeatherSiteRealTimeBean;
import com.nortaren.weatherclear.data.JsonUtils;
import com.nortaren.weatherclear.data.WeatherDataCalc;
import com.nortaren.weatherclear.localserver.LocalApiServer;
import com.nortaren.weatherclear.model.ApiConfig;
import com.nortaren.weatherclear.model.AppSession;
import com.nortaren.weatherclear.model.ObjectFileStore;
import com.nortaren.weatherclear.model.WeatherDataManager;
import com.nortaren.weatherclear.model.WeatherPreferences;
import com.nortaren.weatherclear.records.CityChangedEvent;
import com.nortaren.weatherclear.service.WeatherCallback;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class WeatherRequesterTest {

    private LocalApiServer server;
    /**
     * A copy-on-write list lets the callbacks add codes while fetch reads the list from the test
     * thread.
     */
    private final List<Integer> results = new CopyOnWriteArrayList<>(); // 0 success, else the failure code
    /**
     * Filled by onEvent in delivery order, so the last entry is the most recent city change.
     */
    private final List<CityChangedEvent> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = LocalApiServer.start();
        ApiConfig.apiHost = server.baseUrl();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        server.stop();
        ApiConfig.apiHost = null;
    }

    @Subscribe
    public void onEvent(CityChangedEvent event) {
        events.add(event);
    }

    /** Runs one refresh and waits (delivering Volley results on the main looper) for its final result. */
    private int fetch(String city) throws InterruptedException {
        results.clear();
        WeatherRequester requester = new WeatherRequester();
        requester.setResultCallback(new WeatherCallback() {
            @Override
            public void onFailure(int i) {
                results.add(i);
            }

            @Override
            public void onSuccess() {
                results.add(0);
            }
        });
        requester.refresh(city);
        // Only a 0 or a 1 ends the wait, so other failure codes are collected but do not stop it.
        // The last code recorded is returned, so [2, 1] gives 1, and an empty list gives -99.
        waitFor(() -> results.contains(0) || results.contains(1));
        return results.isEmpty() ? -99 : results.get(results.size() - 1);
    }

    @Test
    public void twoCitiesAreFetchedStoredAndReadBackEachWithItsOwnWeather() throws Exception {
        // The first city is made current before any fetch, while the second is only saved.
        WeatherPreferences.getInstance().setCityCode("101020100");
        saveCity("101020100", "Shanghai", CityNode.TYPE_MANUAL, 31.2, 121.5);
        saveCity("101010100", "Beijing", CityNode.TYPE_MANUAL, 39.9, 116.4);

        assertEquals(0, fetch("101020100"));
        assertEquals(0, fetch("101010100"));

        // The timezone lookup is stored and announced to the city page.
        assertEquals("Asia/Shanghai", WeatherPreferences.getInstance().getTimeZoneId("101010100"));
        // The shift is stored as a string of seconds; 28800 is 8 hours times 3600.
        assertEquals("28800", WeatherPreferences.getInstance().getTimezoneShift("101010100"));
        assertEquals("101010100", events.get(events.size() - 1).getCityCode());

        // Read back from the saved files, as at app start.
        WeatherDataManager manager = WeatherDataManager.getInstance();
        // initialize reloads the manager from the saved files, so the values below show that each
        // fetch wrote its city to its own files and not only to memory.
        manager.initialize();
        assertEquals(18f, manager.getRealTimeData("101020100").getResult().getTemperature(), 0);
        assertEquals(6f, manager.getRealTimeData("101010100").getResult().getTemperature(), 0);
        assertEquals(120, manager.getRealTimeData("101010100").getResult().getAqi());
        assertEquals(22f, manager.getDailyData("101020100").getTemperature().get(0).getMax(), 0);
        assertEquals(10f, manager.getDailyData("101010100").getTemperature().get(0).getMax(), 0);
        assertEquals("Beijing", manager.getCityName("101010100"));

        WeatherDataModel beijing = manager.getWeatherDataModel("101010100");
        // WeatherDataCalc turns the stored model into display values; nowTemp is an int, so the
        // stored 6f reads back as 6.
        WeatherDataCalc calc = new WeatherDataCalc(beijing);
        assertTrue(calc.getCalculated());
        assertEquals(6, calc.realTimeData.nowTemp);
        assertEquals(10f, calc.dailyTempMax[0], 0);
        assertEquals(120, calc.realTimeData.nowAQI);
    }

    @Test
    public void siteHumidityPercentBecomesAFraction() {
        WeatherSiteRealTimeBean site = JsonUtils.safeParse(
                "{\"temp\":\"6\",\"humidity\":\"5\",\"WD\":\"东风\",\"WS\":\"3级\"}", WeatherSiteRealTimeBean.class);
        // A site humidity of 5 percent is divided down to the fraction 0.05, checked to within
        // 0.001.
        assertEquals(0.05f, RealTimeStruct.parse(site).nowHumidity, 0.001);
    }

    @Test
    public void serverDownReachesTheErrorListenersAndStoresNothing() throws Exception {
        saveCity("2643743", "London", CityNode.TYPE_MANUAL, 51.5, -0.1);
        // London gets a timezone id in advance, unlike New York below.
        WeatherPreferences.getInstance().setTimeZoneId("2643743", "Europe/London");
        server.stop();

        assertEquals(1, fetch("2643743"));
        // The error listeners record Volley's message for the session.
        assertTrue(AppSession.getCurrentSession().contains("Connection refused"));
        WeatherDataManager.getInstance().initialize();
        // After reloading from disk there is still no real-time data for London, so a failed
        // refresh writes nothing.
        assertNull(WeatherDataManager.getInstance().getRealTimeData("2643743"));
        // With no cached timezone the failed lookup is reported too.
        saveCity("5128581", "New York", CityNode.TYPE_MANUAL, 40.7, -74.0);
        assertEquals(1, fetch("5128581"));

        // A fresh server is started because tearDown calls stop on the field without a null check.
        server = LocalApiServer.start();
    }

    @Test
    public void badJsonIsReportedAsFailureAndNotSaved() throws Exception {
        saveCity("1850147", "Tokyo", CityNode.TYPE_MANUAL, 35.7, 139.7);
        WeatherPreferences.getInstance().setTimeZoneId("1850147", "Asia/Tokyo");
        // forcedBody makes the server answer with this text in place of JSON, so parsing fails.
        server.forcedBody = "<html>not json</html>";

        assertEquals(1, fetch("1850147"));
        assertTrue(AppSession.getCurrentSession().contains("parse fail"));
        // The forecast file key is built from the city code and the bean name; a null load means
        // nothing was written for Tokyo.
        assertNull(new ObjectFileStore<WeatherForecastBean>().loadObject(
                ObjectFileStore.buildKey("1850147", "WeatherForecastBean")));
    }
}
