/*
 * Checks that RedPacketDetector.detect fetches the red-packet answer from the local API server,
 * posts one Source event of type 8 on EventBus and stores the ad image URL, ad position and
 * enabled flag in WeatherPreferences. setUp points ApiConfig.apiHost at the server before
 * registering for events, and tearDown undoes both.
 */
package com.nortaren.weatherclear.network;

import static com.nortaren.weatherclear.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.nortaren.weatherclear.localserver.LocalApiServer;
import com.nortaren.weatherclear.model.ApiConfig;
import com.nortaren.weatherclear.model.WeatherPreferences;
import com.nortaren.weatherclear.records.Source;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RedPacketDetectorTest {

    private LocalApiServer server;
    private final List<Source> events = new ArrayList<>();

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
    public void onEvent(Source event) {
        events.add(event);
    }

    @Test
    public void answerReachesTheRedPacketEvent() throws Exception {
        RedPacketDetector.getInstance().detect();
        // The event arrives after detect has returned, so the test waits until onEvent has
        // recorded one before checking.
        waitFor(() -> !events.isEmpty());

        // Exactly one event is expected, so a second post for the same answer would fail here.
        assertEquals(1, events.size());
        assertEquals(8, events.get(0).getType());
        WeatherPreferences prefs = WeatherPreferences.getInstance();
        // The stored image URL is built on the server's base URL, so it points back at the local
        // server.
        assertEquals(server.baseUrl() + "/redpacket.png", prefs.getAdUrl());
        assertEquals(1, prefs.getAdPosition());
        assertTrue(prefs.isAdEnabled());
    }
}
