package com.nortaren.weatherclear.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.nortaren.weatherclear.localserver.LocalApiServer;
import com.nortaren.weatherclear.model.location.LocationInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CityServiceTest {

    private LocalApiServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalApiServer.start();
        ApiConfig.apiHost = server.baseUrl();
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
        ApiConfig.apiHost = null;
    }

    @Test
    public void reverseGeocodeGivesNearestCity() {
        LocationInfo info = CityService.reverseGeocode(121.5, 31.2, true);
        assertEquals("101020100", info.getCity());
        assertEquals("Shanghai", info.getAddress());
        assertEquals("CN", info.getCountry());
    }

    @Test
    public void serverDownGivesNoCitySoTheCallerRetries() {
        server.stop();
        server = null;
        LocationInfo info = CityService.reverseGeocode(121.5, 31.2, true);
        assertNull(info.getCity());
        assertNull(info.getAddress());
    }
}
