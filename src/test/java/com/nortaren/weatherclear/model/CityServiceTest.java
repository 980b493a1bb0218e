/*
 * Runs CityService.reverseGeocode against the local API server that setUp starts and points
 * ApiConfig.apiHost at, once with the server up and once after it has been stopped. tearDown
 * resets the host to null so later tests do not reach a server that no longer runs.
 */
package com.nortaren.weatherclear.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.nortaren.weatherclear.localserver.LocalApiServer;
import com.nortaren.weatherclear.model.location.LocationInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.FutureTask;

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

    /** As the app calls it: off the main thread, whose looper delivers the answer. */
    private static LocationInfo reverseGeocode() throws Exception {
        // The lookup runs on a worker thread while this thread idles the main looper every 10 ms
        // until the task is done, because the answer is delivered through that looper; calling it
        // directly here would leave the looper unserviced.
        FutureTask<LocationInfo> task = new FutureTask<>(() -> CityService.reverseGeocode(121.5, 31.2, true));
        new Thread(task).start();
        while (!task.isDone()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return task.get();
    }

    @Test
    public void reverseGeocodeGivesNearestCity() throws Exception {
        LocationInfo info = reverseGeocode();
        assertEquals("101020100", info.getCity());
        assertEquals("Shanghai", info.getAddress());
        assertEquals("CN", info.getCountry());
    }

    @Test
    public void serverDownGivesNoCitySoTheCallerRetries() throws Exception {
        // The field is cleared so tearDown skips a second stop; a failed lookup still returns an
        // info object, with null city and address, rather than throwing.
        server.stop();
        server = null;
        LocationInfo info = reverseGeocode();
        assertNull(info.getCity());
        assertNull(info.getAddress());
    }
}
