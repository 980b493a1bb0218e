package com.nortaren.weatherclear.activites;

import static com.nortaren.weatherclear.TestSupport.saveCity;
import static com.nortaren.weatherclear.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.nortaren.weatherclear.R;
import com.nortaren.weatherclear.bean.CityNode;
import com.nortaren.weatherclear.core.App;
import com.nortaren.weatherclear.localserver.LocalApiServer;
import com.nortaren.weatherclear.model.ApiConfig;
import com.nortaren.weatherclear.model.AppSettings;
import com.nortaren.weatherclear.model.WeatherDataManager;
import com.nortaren.weatherclear.model.WeatherPreferences;
import com.nortaren.weatherclear.service.KWeatherUpdateService;
import com.nortaren.weatherclear.view.CityMainLayout;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;

/**
 * Main screen with two saved cities against the local stub server: one page per city with the
 * first city's weather, swiping to the second, and pull to refresh loading that city again, also
 * after a reload changed its sky.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class MainActivityTest {
    /**
     * City codes are the keys in the database, in the preferences and on the stub server.
     */
    private static final String SHANGHAI = "101020100";
    private static final String BEIJING = "101010100";

    private LocalApiServer server;
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = LocalApiServer.start();
        ApiConfig.apiHost = server.baseUrl();
        server.services.setProperty("upgrade.ver", "1");
        saveCity(SHANGHAI, "Shanghai", CityNode.TYPE_MANUAL, 31.23, 121.47);
        saveCity(BEIJING, "Beijing", CityNode.TYPE_MANUAL, 39.90, 116.40);
        WeatherPreferences.getInstance().dismissGuide();
        // A last update at time 0 makes the start ask for new weather.
        WeatherPreferences.getInstance().setLastWeatherUpdateTime(0);
        // A recent location keeps the start on the saved cities' weather update (no location run).
        WeatherPreferences.getInstance().setLastLocalUpdateTime(System.currentTimeMillis());
        shadowOf(App.getInstance()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // A test that destroyed the screen itself sets the controller to null.
            controller.pause().stop().destroy();
        }
        server.stop();
        ApiConfig.apiHost = null;
    }

    /**
     * Robolectric only records started services: runs the weather update service (as the system
     * would) for the next start request naming it, and returns the city it was asked for.
     */
    private static String runNextWeatherUpdate() {
        Intent intent;
        // Other service starts before the update service's are dropped; null when there is none.
        while ((intent = shadowOf(App.getInstance()).getNextStartedService()) != null) {
            if (KWeatherUpdateService.class.getName().equals(intent.getComponent().getClassName())) {
                // Only the first matching request runs; later ones stay queued for the next call.
                Robolectric.buildService(KWeatherUpdateService.class, intent).create().startCommand(0, 1);
                return intent.getStringExtra("city_name");
            }
        }
        return null;
    }

    private MainActivity launch() throws InterruptedException {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The permission grant posts the start work (presenter, weather request) 100 ms later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        runNextWeatherUpdate();
        // Waits until Shanghai's weather is in memory and its page exists, shows the stub's 18 and
        // has stopped refreshing.
        waitFor(() -> WeatherDataManager.getInstance().getRealTimeData(SHANGHAI) != null
                && page(controller.get(), SHANGHAI) != null && temperature(page(controller.get(), SHANGHAI)).contains("18")
                && !((SwipeRefreshLayout) page(controller.get(), SHANGHAI).findViewById(R.id.swipe)).isRefreshing());
        // Lets the refresh spinner finish hiding.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return controller.get();
    }

    private static CityMainLayout page(MainActivity activity, String code) {
        ViewPager pager = activity.findViewById(R.id.main_view_page);
        // The pager only holds the pages it has made, so a page not yet made gives null.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (child instanceof CityMainLayout && code.equals(((CityMainLayout) child).cityCode)) {
                return (CityMainLayout) child;
            }
        }
        return null;
    }

    private static String temperature(CityMainLayout page) {
        TextView view = page.findViewById(R.id.weather_temperature);
        // Empty while the page has no temperature view, so callers' contains checks fail instead
        // of throwing.
        return view == null ? "" : view.getText().toString();
    }

    /**
     * The drawer slides in its draw passes: draws the window frame by frame until it settles.
     */
    private static void runFrames(MainActivity activity) {
        View root = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            root.draw(canvas);
        }
    }

    private static void savePng(MainActivity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // Fixed names, overwritten on each run.
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void showsOnePagePerCityWithFirstCityWeatherAndSwipesToSecond() throws Exception {
        MainActivity activity = launch();
        ViewPager pager = activity.findViewById(R.id.main_view_page);

        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        CityMainLayout first = page(activity, SHANGHAI);
        assertEquals("Shanghai", ((TextView) first.findViewById(R.id.tv_local_city)).getText().toString());
        assertTrue(temperature(first), temperature(first).contains("18"));
        savePng(activity, "main-first-city.png");

        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        first.findViewById(R.id.iv_drawer_home).performClick();
        runFrames(activity);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        savePng(activity, "main-drawer.png");
        activity.onBackPressed();
        runFrames(activity);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(activity.isFinishing());

        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        // The page on screen makes its city code the app's token.
        assertEquals(BEIJING, AppSettings.getInstance().getToken());
        assertNotNull(page(activity, BEIJING));

        // a destroyed screen's pager no longer hears the bus
        controller.pause().stop().destroy();
        controller = null;
        // Destroying the screen must unregister its pager controller from the bus.
        assertFalse(EventBus.getDefault().isRegistered(activity.pagerController));
    }

    /**
     * Pulls the page to refresh (allowed only while pull to refresh is on), runs the weather update
     * it asks for and waits until the page shows the given temperature.
     */
    private void pullToRefresh(CityMainLayout page, String temperature) throws Exception {
        SwipeRefreshLayout swipe = page.findViewById(R.id.swipe);
        assertTrue("pull to refresh is off", swipe.isEnabled());
        // A pull within 5 s of the city's last load only stops the spinner; a user pulls later.
        WeatherPreferences.getInstance().setLastRefreshTime(page.cityCode, System.currentTimeMillis() - 60000);
        // The listener is private; setRefreshing does not call it, so a drag is imitated by
        // setting the spinner and calling it directly.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();

        // One pull asks for exactly one weather update, for this page's city.
        assertEquals(page.cityCode, runNextWeatherUpdate());
        waitFor(() -> temperature(page).contains(temperature) && !swipe.isRefreshing());
        assertFalse(swipe.isRefreshing());
        // Lets the backgrounds cross-fade.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(temperature(page), temperature(page).contains(temperature));
    }

    @Test
    public void pullToRefreshOnSecondCityLoadsItsWeather() throws Exception {
        MainActivity activity = launch();
        ViewPager pager = activity.findViewById(R.id.main_view_page);
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        CityMainLayout second = page(activity, BEIJING);

        // 6 is the stub server's temperature for Beijing.
        pullToRefresh(second, "6");
        assertEquals("Beijing", ((TextView) second.findViewById(R.id.tv_local_city)).getText().toString());
        savePng(activity, "main-second-city-refreshed.png");

        // The sky changes from clear to rain: the reload swaps in the second background, and the
        // real-time card keeps its height, so pull to refresh stays on for the next pull.
        View card = second.findViewById(R.id.weather_card_real_time_super_container);
        TextView sky = second.findViewById(R.id.real_time_sky_description);
        int height = card.getHeight();
        String clear = sky.getText().toString();
        // The stub's city entries are changed in place; the next request answers with the new
        // values.
        LocalApiServer.City beijing = server.cities.stream().filter(c -> c.code.equals(BEIJING)).findFirst().get();
        beijing.skycon = "RAIN";
        beijing.precipitation = 0.3f;
        beijing.temp = 7;
        pullToRefresh(second, "7");
        assertFalse(clear.equals(sky.getText().toString()));
        assertEquals(height, card.getHeight());

        // A third pull checks that pull to refresh is still on after the sky changed.
        beijing.temp = 8;
        pullToRefresh(second, "8");
    }
}
