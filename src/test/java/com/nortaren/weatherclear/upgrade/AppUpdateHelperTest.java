/*
 * Robolectric tests of the in-app upgrade flow against LocalApiServer. When the check finds a
 * newer build it shows an FCommonDialog; confirming downloads the APK and starts an install
 * intent, while failed or same-version answers end in toasts. Each test gets a fresh server and a
 * plain Activity registered with App, and tests change the server's answers through
 * server.services properties before calling checkUpdate. The helper singleton's dialogShowing flag
 * is reset before and after every test so all of them start from the same state.
 * serverDownReachesErrorListener drives UpgradeApi directly with no server running.
 */
package com.nortaren.weatherclear.upgrade;

import static com.nortaren.weatherclear.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.nortaren.weatherclear.R;
import com.nortaren.weatherclear.base.ResultCallback;
import com.nortaren.weatherclear.bean.KUpgradeVersionBean;
import com.nortaren.weatherclear.core.App;
import com.nortaren.weatherclear.localserver.LocalApiServer;
import com.nortaren.weatherclear.model.ApiConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class AppUpdateHelperTest {

    private LocalApiServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = LocalApiServer.start();
        ApiConfig.apiHost = server.baseUrl();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // tearDown removes it again so App does not keep activities from finished tests.
        App.getInstance().addActivity(activity);
        // The singleton keeps dialogShowing from one test to the next, so it is cleared here and
        // again in tearDown.
        AppUpdateHelper.getInstance().dialogShowing = false;
    }

    @After
    public void tearDown() {
        // server is already null when serverDownReachesErrorListener has stopped it itself.
        if (server != null) {
            server.stop();
        }
        ApiConfig.apiHost = null;
        App.getInstance().removeActivity(activity);
        AppUpdateHelper.getInstance().dialogShowing = false;
    }

    @Test
    public void newerVersionShowsDialogAndDownloadInstallsThroughFileProvider() throws Exception {
        // The stub's default version is newer than the app's, so a dialog is expected;
        // sameVersionShowsNoDialog changes it to 1 for the other path.
        AppUpdateHelper.getInstance().checkUpdate(true);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof FCommonDialog);
        assertTrue(dialog.isShowing());
        savePng(dialog, "upgrade-dialog.png");

        // Storage permissions are granted only after the dialog is up, so the confirm click can go
        // straight to the download.
        shadowOf(App.getInstance()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE");
        dialog.findViewById(R.id.tv_dialog_confirm).performClick();
        waitFor(() -> shadowOf(App.getInstance()).peekNextStartedActivity() != null);

        // The install intent has to carry a content URI from the app's FileProvider authority,
        // with the APK MIME type.
        Intent install = shadowOf(App.getInstance()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
        assertEquals("com.nortaren.weatherclear.fileProvider", install.getData().getAuthority());
        // apkPath is where the helper saved the download; its bytes must equal the stub APK file
        // byte for byte.
        File apk = new File(AppUpdateHelper.getInstance().apkPath);
        assertArrayEquals(Files.readAllBytes(new File("stubs/local-server-app.apk").toPath()),
                Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void apkErrorStatusShowsFailureToastAndNothingEscapes() throws Exception {
        // Pointing upgrade.apk at a name the server does not have makes the download fail.
        server.services.setProperty("upgrade.apk", "missing.apk");
        final Throwable[] escaped = new Throwable[1];
        // A temporary default handler records any exception that escapes a background thread, so a
        // crash in the download fails the assertNull below; the earlier handler is put back in
        // finally.
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> escaped[0] = e);
        try {
            AppUpdateHelper.getInstance().checkUpdate(true);
            waitFor(() -> ShadowDialog.getLatestDialog() != null);
            shadowOf(App.getInstance()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE",
                    "android.permission.WRITE_EXTERNAL_STORAGE");
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_confirm).performClick();
            // Stops waiting on either outcome, a toast or a recorded exception, so the test does
            // not wait on for a toast that may never come.
            waitFor(() -> ShadowToast.getLatestToast() != null || escaped[0] != null);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }

        assertNull(escaped[0]);
        TextView toastText = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_tv);
        assertEquals("下载失败，请稍后再试", toastText.getText().toString());
    }

    @Test
    public void sameVersionShowsNoDialog() throws Exception {
        // A server version of 1 is not newer than the app, so only the up-to-date toast appears
        // and no dialog is made.
        server.services.setProperty("upgrade.ver", "1");
        AppUpdateHelper.getInstance().checkUpdate(true);
        waitFor(() -> ShadowToast.getLatestToast() != null);

        TextView toastText = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_tv);
        assertEquals("当前已是最新版本", toastText.getText().toString());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void serverDownReachesErrorListener() throws Exception {
        // Stopped and nulled so fetchVersion has nothing to connect to and tearDown skips the
        // stop.
        server.stop();
        server = null;
        UpgradeApi api = new UpgradeApi();
        // loading is set by hand; seeing it turn false shows the error path ran and cleared it.
        api.loading = true;
        final KUpgradeVersionBean[] got = new KUpgradeVersionBean[1];
        api.fetchVersion(new ResultCallback<KUpgradeVersionBean>() {
            @Override
            public void onResult(KUpgradeVersionBean bean) {
                got[0] = bean;
            }

            @Override
            public void onStringResult(String keyword) {
            }
        });
        waitFor(() -> !api.loading);

        assertFalse(api.loading);
        // got staying null shows the callback received no version bean.
        assertNull(got[0]);
    }

    /**
     * Math.max(1, …) keeps createBitmap from throwing when the dialog window reports zero size;
     * the PNG goes to target/screens.
     */
    private static void savePng(Dialog dialog, String name) throws Exception {
        View decor = dialog.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()),
                Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
    }
}
