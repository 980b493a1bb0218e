package com.nortaren.weatherclear;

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

/**
 * Starts the app in its host (Robolectric) against the local stub server, the way Android would:
 * the launcher activity from the manifest, then forward as a user goes, saving a PNG of each screen
 * to target/screens/. Run with `mvn test -Pstart` (see README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class AppStart {
    private final App app = App.getInstance();
    private int screen;

    @Test
    public void start() throws Exception {
        LocalApiServer server = LocalApiServer.start();
        ApiConfig.apiHost = server.baseUrl();
        AMapLocationClient.location = "31.23,121.47,CN,Shanghai";
        try {
            walk();
        } finally {
            server.stop();
        }
    }

    private void walk() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().resolveActivity(launch, 0);
        Activity welcome = start(Class.forName(launcher.activityInfo.name), launch);
        save(welcome.getWindow().getDecorView(), "welcome");
        Dialog privacy = ShadowDialog.getLatestDialog();
        save(privacy.getWindow().getDecorView(), "privacy-dialog");
        privacy.findViewById(R.id.button_ok).performClick();
        idle(1500);

        // The user grants location in the system's permission dialog.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Activity main = start(null, shadowOf(welcome).getNextStartedActivity());
        Dialog guide = ShadowDialog.getLatestDialog();
        if (guide != null && guide.isShowing()) {
            save(guide.getWindow().getDecorView(), "location-guide-dialog");
            guide.findViewById(R.id.button_ok).performClick();
        }
        runServices(8000);
        save(main.getWindow().getDecorView(), "main");
    }

    private Activity start(Class<?> cls, Intent intent) throws Exception {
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

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void save(View view, String name) throws Exception {
        if (view.getWidth() == 0) {
            int width = View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY);
            view.measure(width, View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.AT_MOST));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, String.format("%02d-%s.png", ++screen, name)))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
