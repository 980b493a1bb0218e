/*
 * Robolectric tests of the main screen's navigation drawer, run against a LocalApiServer that
 * ApiConfig.apiHost points to for the length of each test. setUp saves two manual cities,
 * dismisses the guide and grants location permissions before building MainActivity. It then opens
 * the drawer without animation and waits until the city RecyclerView inside the drawer header
 * shows two rows. The helpers head, cityRows, row and name walk from the drawer ListView to its
 * DrawerHeadLayout child and into single rows, so each test reads what is on screen. tearDown
 * takes the activity through to destroy before it stops the server and clears the host.
 */
package com.nortaren.weatherclear.ui;

import static com.nortaren.weatherclear.TestSupport.saveCity;
import static com.nortaren.weatherclear.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.nortaren.weatherclear.R;
import com.nortaren.weatherclear.activites.MainActivity;
import com.nortaren.weatherclear.bean.CityNode;
import com.nortaren.weatherclear.core.App;
import com.nortaren.weatherclear.db.CityDatabase;
import com.nortaren.weatherclear.localserver.LocalApiServer;
import com.nortaren.weatherclear.model.ApiConfig;
import com.nortaren.weatherclear.model.WeatherPreferences;
import com.nortaren.weatherclear.widget.KDrawerLayout;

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

/**
 * The drawer of the main screen with two saved cities (added cities use their name as code, as
 * AddCityActivity stores them): the list, picking a city, deleting one.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class DrawerTest {
    /**
     * Created in setUp and released in tearDown, so each test gets its own server and activity.
     */
    private LocalApiServer server;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        server = LocalApiServer.start();
        // Sends the app's API calls to the stub server; reset to null in tearDown so no later code
        // reaches a stopped server.
        ApiConfig.apiHost = server.baseUrl();
        // Both cities are saved before the activity is built, and the tests expect this order:
        // Shanghai at row 0 and Beijing at row 1.
        saveCity("Shanghai", "Shanghai", CityNode.TYPE_MANUAL, 31.23, 121.47);
        saveCity("Beijing", "Beijing", CityNode.TYPE_MANUAL, 39.90, 116.40);
        WeatherPreferences.getInstance().dismissGuide();
        // Granted before setup so the activity starts with location access already allowed.
        shadowOf(App.getInstance()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        ((KDrawerLayout) activity.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        // cityRows() is null until the header is laid out, hence the null check before counting;
        // waiting for two rows means every test starts with both cities bound.
        waitFor(() -> cityRows() != null && cityRows().getChildCount() == 2);
    }

    @After
    public void tearDown() {
        // The activity is taken down before the server it talks to goes away.
        controller.pause().stop().destroy();
        server.stop();
        ApiConfig.apiHost = null;
    }

    /**
     * Scans only the children the ListView has laid out; returns null while the header is not
     * among them, which the waits tolerate.
     */
    private DrawerHeadLayout head() {
        ListView list = activity.findViewById(R.id.left_drawer);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i) instanceof DrawerHeadLayout) {
                return (DrawerHeadLayout) list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Passes the null from head() on, so polling in waitFor does not throw before the header
     * appears.
     */
    private RecyclerView cityRows() {
        DrawerHeadLayout head = head();
        return head == null ? null : (RecyclerView) head.findViewById(R.id.city_recycle_view);
    }

    /**
     * With only two cities bound, child i is city i.
     */
    private View row(int i) {
        return cityRows().getChildAt(i);
    }

    private String name(int i) {
        return ((TextView) row(i).findViewById(R.id.item_city_name)).getText().toString();
    }

    @Test
    public void drawerListsTheCitiesAndPickingTheSecondShowsItsPage() throws Exception {
        assertEquals("Shanghai", name(0));
        assertEquals("Beijing", name(1));
        // Renders the whole window into a bitmap and writes it under target/screens as a visual
        // record; nothing is asserted on it.
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        new File("target/screens").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screens/drawer-cities.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // The click goes to the second row's name view; idling the main looper runs the posted
        // work so the pager has switched before it is checked.
        row(1).findViewById(R.id.item_city_name).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ViewPager pager = activity.findViewById(R.id.main_view_page);
        // Page 1 is Beijing's, matching its place in the drawer.
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void deletingACityRemovesItFromTheDrawerThePagerAndTheDatabase() throws Exception {
        ViewPager pager = activity.findViewById(R.id.main_view_page);
        // Waiting for both pages first means the drop to one page below comes from the delete.
        waitFor(() -> pager.getAdapter().getCount() == 2);
        // Edit mode is entered first; the close button clicked next is on row 1, Beijing.
        head().findViewById(R.id.drawer_edit).performClick();
        row(1).findViewById(R.id.close_btn).performClick();
        waitFor(() -> cityRows().getChildCount() == 1);

        assertEquals(1, cityRows().getChildCount());
        assertEquals("Shanghai", name(0));
        // countByCode takes the code Beijing was saved with in setUp.
        assertEquals(0, CityDatabase.getInstance().countByCode("Beijing"));
        assertEquals(1, pager.getAdapter().getCount());
    }

    @Test
    public void removingACityFromTheHeadUpdatesItsList() throws Exception {
        // Calls onText on the header directly with the city name, skipping any clicks, and expects
        // that city to leave the list.
        head().onText("Beijing");
        waitFor(() -> cityRows().getChildCount() == 1);
        assertEquals(1, cityRows().getChildCount());
        assertEquals("Shanghai", name(0));
    }
}
