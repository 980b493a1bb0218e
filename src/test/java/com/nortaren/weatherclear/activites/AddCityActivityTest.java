/*
 * Drives AddCityActivity through Robolectric against a LocalApiServer started fresh for each test,
 * with ApiConfig.apiHost pointed at it and cleared afterwards. The type helper builds the activity
 * on first use, reuses it for later queries, sets the search field and waits until the answer has
 * arrived; row reads a result row's name straight from the adapter. Tests then check how the
 * result list, the hot city grid and the empty state are shown, and what picking a city leaves in
 * CityDatabase, WeatherPreferences, the main screen's pager and the latest toast.
 */
package com.nortaren.weatherclear.activites;

import static com.nortaren.weatherclear.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.widget.TextView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.nortaren.weatherclear.R;
import com.nortaren.weatherclear.adapter.CityPagerAdapter;
import com.nortaren.weatherclear.bean.CityNode;
import com.nortaren.weatherclear.core.App;
import com.nortaren.weatherclear.db.CityDatabase;
import com.nortaren.weatherclear.localserver.LocalApiServer;
import com.nortaren.weatherclear.model.ApiConfig;
import com.nortaren.weatherclear.model.WeatherPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Add city against the local stub server: search as you type, hot cities, no match, picking a
 * city.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class AddCityActivityTest {
    private LocalApiServer server;
    /**
     * Stays null until a test builds the screen or type first runs, so every type call in one test
     * works on the same screen.
     */
    private AddCityActivity activity;

    @Before
    public void setUp() throws Exception {
        server = LocalApiServer.start();
        // apiHost is a static field, so it has to be set before any screen sends a request;
        // tearDown nulls it so nothing later points at a stopped server.
        ApiConfig.apiHost = server.baseUrl();
    }

    @After
    public void tearDown() {
        server.stop();
        ApiConfig.apiHost = null;
    }

    private ListView type(String text) throws InterruptedException {
        // A test that built the activity itself, as the hot city test does, keeps that instance
        // here instead of getting a second screen.
        if (activity == null) {
            activity = Robolectric.buildActivity(AddCityActivity.class).setup().get();
        }
        ((EditText) activity.findViewById(R.id.search_city_edit_tv)).setText(text);
        ListView list = activity.findViewById(R.id.lv_search_city);
        // The search is done once searching is false; a visible list must also have laid out at
        // least one row, while a hidden list (no match, or an empty query) ends the wait at once.
        // waitFor gives up after 20 s, and the asserts then report what is shown.
        waitFor(() -> !activity.searching && (list.getVisibility() != View.VISIBLE || list.getChildCount() > 0));
        return list;
    }

    private static String row(ListView list, int i) {
        // Passing null as the old view asks the adapter for a new row, so the name can be read
        // even for a row the ListView has not laid out.
        return ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_name)).getText().toString();
    }

    /** ToastUtil shows its text in a custom view. */
    private static String toastText() {
        // Gives null when no toast has been shown yet; otherwise the text of toast_tv inside the
        // toast's own view.
        return ShadowToast.getLatestToast() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_tv)).getText().toString();
    }

    @Test
    public void typingANameListsTheServersMatches() throws Exception {
        ListView list = type("Shang");
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Shanghai , CN", row(list, 0));
        View root = activity.getWindow().getDecorView();
        // NATIVE graphics mode makes this draw real pixels; the PNG written to target/screens
        // shows what the search list looked like.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        new File("target/screens").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screens/add-city-search.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // The second query goes to the same screen, so its list has to be replaced by the new
        // match rather than grow to two rows.
        list = type("new y");
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("New York , US", row(list, 0));
    }

    @Test
    public void emptyQueryShowsTheHotCitiesAndPickingOneSearchesIt() throws Exception {
        activity = Robolectric.buildActivity(AddCityActivity.class).setup().get();
        GridView hot = activity.findViewById(R.id.gv_hot_city);
        assertEquals(View.VISIBLE, hot.getVisibility());
        assertEquals("Beijing", hot.getAdapter().getItem(0));

        type("Tok");
        assertEquals(View.GONE, hot.getVisibility());
        // Clearing the query has to swap back: the hot grid shows again and the result list goes
        // GONE.
        ListView list = type("");
        assertEquals(View.VISIBLE, hot.getVisibility());
        assertEquals(View.GONE, list.getVisibility());

        // Clicks position 5 of the hot grid with no view; the test expects this to start a search
        // whose first result is Tokyo , JP.
        hot.performItemClick(null, 5, 5);
        // Only the search flag is waited on; row reads through the adapter, so rows need not be
        // laid out yet.
        waitFor(() -> !activity.searching);
        assertEquals("Tokyo , JP", row(list, 0));
    }

    @Test
    public void aNameWithoutMatchShowsTheEmptyState() throws Exception {
        ListView list = type("Atlantis");
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_matched_city_tv).getVisibility());
    }

    @Test
    public void pickingACityAddsItAndTheMainScreenShowsItsPage() throws Exception {
        // Dismissing the guide and granting location lets MainActivity go straight to its city
        // pages.
        WeatherPreferences.getInstance().dismissGuide();
        shadowOf(App.getInstance()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        ViewPager pager = main.get().findViewById(R.id.main_view_page);
        // Page count before the add, so the new city is expected at index pages, the last page.
        int pages = pager.getAdapter().getCount();

        ListView list = type("London");
        list.performItemClick(list.getChildAt(0), 0, 0);
        // Runs what picking the city posted, so the pager and the database are up to date for the
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        assertEquals(1, CityDatabase.getInstance().countByCode("London"));
        // The latitude comes from the server's match for London; the tolerance is 0.001.
        assertEquals(51.51, WeatherPreferences.getInstance().getLatitude("London"), 0.001);
        assertEquals(pages + 1, pager.getAdapter().getCount());
        assertEquals("London", ((CityPagerAdapter) pager.getAdapter()).getCityCode(pages));
        // Destroys the main screen this test built, so it does not outlive the test.
        main.pause().stop().destroy();
    }

    @Test
    public void aCityAlreadyAddedIsNotAddedTwice() throws Exception {
        CityNode london = new CityNode();
        london.setCityCode("London");
        london.setCityName("London");
        london.setType(CityNode.TYPE_MANUAL);
        // Saved without coordinates, just enough for countByCode to find London already there.
        CityDatabase.getInstance().saveCity(london);

        ListView list = type("London");
        list.performItemClick(list.getChildAt(0), 0, 0);

        // Picking a city already saved shows this toast, leaves exactly one London row and still
        // closes the screen.
        assertEquals("London 已添加过", toastText());
        assertEquals(1, CityDatabase.getInstance().countByCode("London"));
        assertTrue(activity.isFinishing());
    }
}
