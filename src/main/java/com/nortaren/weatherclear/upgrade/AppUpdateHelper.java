/*
 * Drives the in-app update flow from one shared instance. checkUpdate guards and throttles the
 * request, asks UpgradeApi for the latest version and hands the answer to an UpgradeCallback bound
 * to this helper and the manual flag. handleVersion picks a forced or an optional dialog from the
 * version's force value, and the optional dialog's button is wired to
 * UpgradeDownloadClickListener. downloadApk shows a progress dialog and enqueues the APK with
 * UpgradeManager. While dialogShowing is true, new checks are refused; showing either dialog sets
 * it.
 */
package com.nortaren.weatherclear.upgrade;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;

import com.nortaren.weatherclear.R;
import com.nortaren.weatherclear.base.AppLogger;
import com.nortaren.weatherclear.base.TaskScheduler;
import com.nortaren.weatherclear.bean.KUpgradeVersionBean;
import com.nortaren.weatherclear.core.App;
import com.nortaren.weatherclear.model.WeatherPreferences;

public class AppUpdateHelper {

    private String title = null;

    String apkPath = null;
    private long lastCheckTime = 0;
    /**
     * While true, checkUpdate returns at once; both dialog methods set it.
     */
    boolean dialogShowing = false;

    boolean forceUpdate;
    /**
     * The application context, used for string resources and the download directory.
     */
    Context context = App.getInstance();

    public void log(String msg) {
        AppLogger.logWarning("AppUpdateHelper", msg);
    }

    public void checkUpdate(boolean isManual) {
        if (dialogShowing) {
            log("update dialog is showing");
            return;
        }

        long currentTime = System.currentTimeMillis();
        long inv = currentTime - lastCheckTime;
        // The time is stored before the throttle test, so every call that passes the dialog check
        // restarts the one-minute window for automatic checks, including a manual call or a
        // rejected one.
        lastCheckTime = System.currentTimeMillis();
        // automatic checks run at most once a minute
        if (!isManual && inv < 60000L) {
            log("too many request, interval less than 3s");
            return;
        }

        // Stores the context that UpgradeManager needs later to start the install activity.
        UpgradeManager.init(App.getInstance(), "com.nortaren.weatherclear");
        UpgradeApi upgradeApi = new UpgradeApi();

        upgradeApi.fetchVersion(new UpgradeCallback(this, isManual));

    }

    final void scheduleExit() {
        TaskScheduler.schedule(new ExitAppRunnable(this), 2000L);
    }

    public void handleVersion(KUpgradeVersionBean versionBean, boolean isManual, Activity activity) {

        if (activity == null || activity.isFinishing()) {
            return;
        }

        // A force value of 0 means optional; any other value forces the update.
        if (versionBean.getForce() == 0) {
            forceUpdate = false;
            WeatherPreferences preferences = WeatherPreferences.getInstance();
            // Manual checks always reach the optional dialog; automatic ones do so only once the
            // preferences report the last prompt as stale.
            if (!isManual && !preferences.isUpgradeCheckStale()) {
                log("刚刚检查过，明天再来吧");
                return;
            }
            showOptionalUpdateDialog(versionBean, activity);
        } else {
            forceUpdate = true;
            showForceUpdateDialog(versionBean, activity);
        }
    }

    final void downloadApk(final KUpgradeVersionBean versionBean, Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setCancelable(false);
        dialog.setTitle(context.getString(R.string.app_updated_title));
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.show();
        String downloadDir = this.context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
        // The version plus the current milliseconds makes a new name for each attempt; for
        // example, version 3 at time 1234 gives 31234.apk.
        String name = versionBean.getVer() + System.currentTimeMillis() + ".apk";
        UpgradeManager.getInstance().enqueue(versionBean.getUrl(), downloadDir, name, new DownloadProgressListener(this, dialog));
    }

    private void showForceUpdateDialog(final KUpgradeVersionBean versionBean, final Activity activity) {
        dialogShowing = true;
        String title = TextUtils.isEmpty(versionBean.getTitle()) ? context.getString(R.string.app_updated_title) : versionBean.getTitle();
        // Only a confirm button is set here, and it leads to UpgradeInstallClickListener.
        AlertCommonMessageDialog dialog = new AlertCommonMessageDialog(activity).setTitle(title).setMessage(versionBean.getMsg(), Gravity.LEFT).setConfirmButton(context.getString(R.string.common_upgrade), new UpgradeInstallClickListener(this, activity, versionBean));
        dialog.setCancelable(false);
        dialog.show();
    }

    private void showOptionalUpdateDialog(final KUpgradeVersionBean versionBean, final Activity activity) {
        // remember when the optional prompt was last shown
        WeatherPreferences preferences = WeatherPreferences.getInstance();
        preferences.setUpgradeCheckTime(System.currentTimeMillis());
        dialogShowing = true;
        String title = TextUtils.isEmpty(versionBean.getTitle()) ? App.getInstance().getString(R.string.app_updated_title) : versionBean.getTitle();
        FCommonDialog dialog = new FCommonDialog(activity).setTitle(title).setMessage(versionBean.getMsg(), Gravity.LEFT).setConfirmButton(App.getInstance().getString(R.string.common_upgrade), new UpgradeDownloadClickListener(this, activity, versionBean));
        // Unlike the forced dialog, this one gets a dismiss listener bound to the helper.
        dialog.setOnDismissListener(new UpgradeDismissListener(this));
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Holds the instance, which is created when getInstance first touches this class; class
     * initialization makes that happen once.
     */
    public static class SingletonHolder {
        private static AppUpdateHelper instance = new AppUpdateHelper();
    }

    private AppUpdateHelper() {
    }

    public static AppUpdateHelper getInstance() {
        return SingletonHolder.instance;
    }
}
