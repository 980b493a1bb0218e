/*
 * Exercises the screen-on and screen-off broadcasts handled by BackgroundService, which is created
 * fresh for each test against the local API server. Screen-on on a new day fetches weather and
 * rebuilds the summary, and posts a notification only when the morning notice setting is 0.
 * Screen-off opens RainLockScreenActivity when a located city has a rain summary, the rain notice
 * is on and the lock screen is not stopped for today. setUp moves the default time zone so the
 * clock reads local noon, and tearDown restores it along with the API host.
 */
package com.nortaren.weatherclear.service;

import static com.nortaren.weatherclear.TestSupport.saveCity;
import static com.nortaren.weatherclear.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.nortaren.weatherclear.activites.MainActivity;
import com.nortaren.weatherclear.activites.RainLockScreenActivity;
import com.nortaren.weatherclear.base.BackgroundThread;
import com.nortaren.weatherclear.bean.CityNode;
import com.nortaren.weatherclear.data.DateUtil;
import com.nortaren.weatherclear.data.KeyguardUtil;
import com.nortaren.weatherclear.data.NetworkUtils;
import com.nortaren.weatherclear.localserver.LocalApiServer;
import com.nortaren.weatherclear.model.ApiConfig;
import com.nortaren.weatherclear.model.WeatherPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class BackgroundServiceTest {
    /**
     * One day in milliseconds, 86,400,000; the long suffix keeps the product from being computed
     * in int.
     */
    private static final long DAY = 24 * 3600 * 1000L;
    private final Application app = RuntimeEnvironment.getApplication();
    private final WeatherPreferences prefs = WeatherPreferences.getInstance();
    private TimeZone savedZone;
    private LocalApiServer server;
    private ServiceController<BackgroundService> service;

    @Before
    public void setUp() throws Exception {
        // Local noon, so the screen-on hour check (after 4 am) passes and the day cannot roll over.
        savedZone = TimeZone.getDefault();
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // The offset is chosen so that UTC now plus the offset lands at hour 12: at 03 UTC the
        // offset is +9 hours, at 20 UTC it is -8 hours, so every offset falls between -11 and +12
        // hours.
        TimeZone.setDefault(new SimpleTimeZone((12 - utcHour) * 3600000, "Noon"));
        server = LocalApiServer.start();
        ApiConfig.apiHost = server.baseUrl();
        // Creating the service is what lets the screen broadcasts sent below reach it.
        service = Robolectric.buildService(BackgroundService.class).create();
    }

    @After
    public void tearDown() {
        service.destroy();
        server.stop();
        ApiConfig.apiHost = null;
        TimeZone.setDefault(savedZone);
    }

    @Test
    public void screenOnOnANewDayPostsTheSummaryUnlessTheMorningNoticeIsOff() throws Exception {
        long now = System.currentTimeMillis();
        saveCity("101020100", "Shanghai", CityNode.TYPE_AUTO, 31.23, 121.47);
        prefs.setCityCode("101020100");
        prefs.setCityName("Shanghai");
        // A location sets both; another test's location may have left this static set.
        NetworkUtils.cityCode = "101020100";
        // A first start two days ago and a last summary one day ago make the screen-on below fall
        // on a new day for the summary check.
        prefs.setFirstStartTime(now - 2 * DAY);
        prefs.setLastSummaryNotificationTime(now - DAY);
        NotificationManager nm = app.getSystemService(NotificationManager.class);

        // Morning notice off (1): the weather is fetched and the summary recomputed, and nothing is posted.
        prefs.setSummaryContent("stale rain warning");
        prefs.setNoticeEveryMorning(1);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        // The fetched weather's summary work runs on BackgroundThread; the latch waits for its end.
        waitFor(() -> !prefs.getSummaryContent().equals("stale rain warning"));
        CountDownLatch done = new CountDownLatch(1);
        BackgroundThread.post(done::countDown);
        // If the latch is not counted down within ten seconds the test fails instead of checking
        // the notifications too early.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals(0, shadowOf(nm).size());
        assertNotEquals("stale rain warning", prefs.getSummaryContent());

        // With the notice back on (0), the same broadcast now posts exactly one notification.
        prefs.setNoticeEveryMorning(0);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        waitFor(() -> shadowOf(nm).size() > 0);

        assertEquals(1, shadowOf(nm).size());
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("weather", n.getChannelId());
        // The title is the freshly stored summary, the sub-text is the city name, and a tap opens
        // MainActivity.
        assertEquals(prefs.getSummaryContent(), n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Shanghai", n.extras.getCharSequence(Notification.EXTRA_SUB_TEXT).toString());
        assertEquals(MainActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        // The last-summary time moves to today once the notification is posted.
        assertTrue(DateUtil.isSameDay(now, prefs.getLastSummaryNotificationTime()));
    }

    @Test
    public void screenOffOpensTheRainLockScreenForARainWarningUnlessStoppedToday() {
        // KeyguardUtil keeps its manager in a static field; clearing it makes the util fetch this
        // test's manager, whose locked state is set next.
        ReflectionHelpers.setStaticField(KeyguardUtil.class, "keyguardManager", null);
        shadowOf(app.getSystemService(KeyguardManager.class)).setKeyguardLocked(true);
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimOperator("46000");
        // Stop-today is set, but the last showing was a day ago, so the flag dates from yesterday
        // and does not block the first rain showing below.
        prefs.setLockScreenStopToday(true);
        prefs.setShowLockScreenTime(System.currentTimeMillis() - DAY);

        // No located city, a dry day's summary, or the rain notice off, opens nothing.
        prefs.setRainBeforeTime(1);
        prefs.setSummaryOnlyRainContent("Rain within the hour");
        prefs.setSummaryContent("Rain within the hour");
        // An empty city code stands for no located city.
        prefs.setCityCode("");
        screenOff();
        prefs.setCityCode("101020100");
        prefs.setSummaryContent("Sunny all day");
        screenOff();
        prefs.setSummaryContent("Rain within the hour");
        prefs.setRainBeforeTime(0);
        screenOff();
        // None of the three screen-offs above started an activity.
        assertNull(shadowOf(app).getNextStartedActivity());

        prefs.setRainBeforeTime(1);
        screenOff();
        Intent lock = shadowOf(app).getNextStartedActivity();
        assertEquals(RainLockScreenActivity.class.getName(), lock.getComponent().getClassName());
        // Showing the lock screen stamps today's time, so the stop-today flag set next now applies
        // to today.
        assertTrue(DateUtil.isSameDay(System.currentTimeMillis(), prefs.getShowLockScreenTime()));

        // Stopped for today: the next screen-off opens nothing.
        prefs.setLockScreenStopToday(true);
        screenOff();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    // A broadcast is delivered when the main looper runs, so each one reads the prefs set before it.
    private void screenOff() {
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
