package com.nortaren.weatherclear;

import static com.nortaren.weatherclear.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.amap.api.location.AMapLocationClient;
import com.nortaren.weatherclear.core.App;
import com.nortaren.weatherclear.localserver.LocalApiServer;
import com.nortaren.weatherclear.model.ApiConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

/**
 * Starts the app in its host (Robolectric) against the local stub server, the way Android would:
 * the launcher activity from the manifest, then forward as a user goes, saving a PNG of each screen
 * to target/screens/. Run with `mvn test -Pstart` (see README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class AppStart {
    /**
     * The application Robolectric built for this test; its package manager finds the launcher and
     * its shadow records what it starts.
     */
    private final App app = App.getInstance();
    private int screen;

    @Test
    public void start() throws Exception {
        LocalApiServer server = LocalApiServer.start();
        // Every request the app makes goes to the stub server, so this must be set before the
        // first screen is built.
        ApiConfig.apiHost = server.baseUrl();
        // A fixed location for the location client, so the located city is the same on every run.
        AMapLocationClient.location = "31.23,121.47,CN,Shanghai,Huangpu,Nanjing Road";
        // The server is stopped even when a step fails, so it does not outlive the test.
        try {
            walk();
        } finally {
            server.stop();
        }
    }

    private void walk() throws Exception {
        // The first screen comes from the manifest's launcher entry rather than a named class, so
        // the walk starts where a device would.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().resolveActivity(launch, 0);
        Activity welcome = start(Class.forName(launcher.activityInfo.name), launch);
        save(welcome.getWindow().getDecorView(), "welcome");
        // The privacy dialog is the last dialog the welcome screen showed.
        Dialog privacy = ShadowDialog.getLatestDialog();
        save(privacy, "privacy-dialog");
        privacy.findViewById(R.id.button_ok).performClick();
        // Lets the welcome screen's delayed work run so that it asks for the next screen.
        idle(1500);

        // The user grants location in the system's permission dialog.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // The permission is granted before the main screen is built, so the main screen finds
        // location allowed from the start.
        Activity main = start(null, nextStarted(welcome));
        // The server offers a newer version: the user leaves it for later.
        Dialog upgrade = waitForDialog(R.id.tv_dialog_cancel);
        save(upgrade, "upgrade-dialog");
        upgrade.findViewById(R.id.tv_dialog_cancel).performClick();
        // First start: why location is asked; the user goes on.
        Dialog guide = waitForDialog(R.id.button_ok);
        save(guide, "location-guide-dialog");
        guide.findViewById(R.id.button_ok).performClick();
        // Runs the services started so far for 8 s, so the main page can fill in from the stub
        // server before it is saved.
        runServices(8000);
        save(main.getWindow().getDecorView(), "main");

        // The drawer: the located city; add a city from it.
        main.findViewById(R.id.iv_drawer_home).performClick();
        // The drawer slides in over several frames; without settling, the picture would catch it
        // half open.
        settle(main);
        save(main.getWindow().getDecorView(), "drawer");
        main.findViewById(R.id.drawer_add_city).performClick();
        Activity addCity = start(null, nextStarted(main));
        save(addCity.getWindow().getDecorView(), "add-city");
        ((EditText) addCity.findViewById(R.id.search_city_edit_tv)).setText("Beijing");
        ListView results = addCity.findViewById(R.id.lv_search_city);
        // The search answers from other threads; waitFor runs the looper until the list has at
        // least one row, or 20 s pass.
        waitFor(() -> results.getChildCount() > 0);
        save(addCity.getWindow().getDecorView(), "add-city-search");
        results.performItemClick(results.getChildAt(0), 0, 0);
        idle(200);
        ViewPager pager = main.findViewById(R.id.main_view_page);
        // The added city's page is the last one in the pager.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        runServices(5000);
        // Back closes the drawer, which is still open from adding the city; the main screen stays.
        main.onBackPressed();
        settle(main);
        save(main.getWindow().getDecorView(), "main-added-city");

        // Settings from the drawer's footer.
        main.findViewById(R.id.iv_drawer_home).performClick();
        settle(main);
        main.findViewById(R.id.tv_set).performClick();
        Activity settings = start(null, nextStarted(main));
        save(settings.getWindow().getDecorView(), "settings");
    }

    /** The newest dialog on screen that holds the given view. */
    private static Dialog waitForDialog(int viewId) throws InterruptedException {
        // A 10 s limit in wall-clock time, after which the walk fails naming the view id.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            List<Dialog> dialogs = ShadowDialog.getShownDialogs();
            // Newest first, so a later dialog wins over an earlier one that holds the same view
            // and is still showing.
            for (int i = dialogs.size() - 1; i >= 0; i--) {
                if (dialogs.get(i).isShowing() && dialogs.get(i).findViewById(viewId) != null) {
                    return dialogs.get(i);
                }
            }
            // Advances the looper, then sleeps so that other threads can deliver their results.
            idle(50);
            Thread.sleep(20);
        }
        throw new AssertionError("no dialog with view " + viewId);
    }

    /** The activity that the given one (or the app, for views that start with its context) asked for. */
    private Intent nextStarted(Activity from) {
        // Starts made with the activity are recorded on it, and starts made with the app's context
        // on the app; both are checked.
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent != null ? intent : shadowOf(app).getNextStartedActivity();
    }

    private Activity start(Class<?> cls, Intent intent) throws Exception {
        // With no class given, the intent must name its component, or this fails.
        Class<? extends Activity> type = (cls != null ? cls : Class.forName(intent.getComponent().getClassName()))
                .asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        idle(200);
        return activity;
    }

    /** Robolectric only records started services: runs each as the system would, for a while. */
    private void runServices(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            Intent intent;
            while ((intent = shadowOf(app).getNextStartedService()) != null) {
                Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
                Robolectric.buildService(type, intent).create().startCommand(0, 1);
            }
            idle(50);
            Thread.sleep(20);
        }
    }

    /** Nothing draws frames here: draws the screen frame by frame so that a sliding drawer settles. */
    private static void settle(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the window's laid-out size; a window that has not been laid out has
        // width 0 and createBitmap throws.
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        // 60 frames of 16 ms is about 1 s of looper time.
        for (int frame = 0; frame < 60; frame++) {
            idle(16);
            root.draw(canvas);
        }
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A dialog's window is not laid out on a screen here: it is laid out as a 320 px wide dialog. */
    private void save(Dialog dialog, String name) throws Exception {
        View view = dialog.getWindow().getDecorView();
        // Exactly 320 px wide and at most 640 px high, so a taller dialog is cut at 640.
        view.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        save(view, name);
    }

    private void save(View view, String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // The counter numbers files in walk order, e.g. 01-welcome.png, then
        // 02-privacy-dialog.png; a file with the same name is overwritten.
        try (FileOutputStream out = new FileOutputStream(new File(dir, String.format("%02d-%s.png", ++screen, name)))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
