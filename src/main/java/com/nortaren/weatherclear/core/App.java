/*
 * Application class that holds a static self-reference, the list of live activities and a cached
 * locale. onCreate runs initServices, which sets up LitePal, detects the process type from its
 * name and resolves the statistics channel. It then queues a StartupTask on the task executor and
 * hands the application context to the wearable manager. getTopActivity and getLocalizedString use
 * the activity list, and the list's order, so the most recently added activity counts as the top.
 */
package com.nortaren.weatherclear.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.nortaren.weatherclear.base.AppLogger;
import com.nortaren.weatherclear.base.TaskExecutor;
import com.nortaren.weatherclear.data.AppUtils;
import com.nortaren.weatherclear.data.LocaleHelper;
import com.nortaren.weatherclear.data.ProcessUtil;
import com.nortaren.weatherclear.model.WeatherPreferences;
import com.nortaren.weatherclear.wearable.WearableManager;
import com.baidu.mobstat.StatService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.litepal.LitePalApplication;

public class App extends Application {

    private Locale locale = null;
    /**
     * Kept in add order; the last entry is treated as the top activity.
     */
    private List<Activity> activities = new ArrayList<Activity>();

    public Context appContext;

    public static boolean ready;

    static private App instance;

    public static App getInstance() {
        return instance;
    }

    /**
     * Sets the singleton at construction, so getInstance works before onCreate; it is null only
     * before the Application object exists.
     */
    public App() {
        super();

        // init singleton
        instance = this;
    }


    private String processName;

    /**
     * 返回App储存路径
     *
     * @return App储存路径
     */
    public static String getStoragePath() {
        // Falls back to a WeatherClear folder on external storage when getExternalFilesDir returns
        // null; the result always ends with a separator.
        File storageDir = App.getInstance().getExternalFilesDir(null);
        String path = null;
        if (storageDir == null) {
            storageDir = new File(Environment.getExternalStorageDirectory(), "WeatherClear");
            path = storageDir.getAbsolutePath();
        } else {
            path = storageDir.getAbsolutePath();
        }

        path += File.separator;

        if (!storageDir.exists()) {
            // The mkdirs result is only logged, so the returned path may not exist.
            final boolean mkdirsSuccess = storageDir.mkdirs();
            AppLogger.logInfo("App", "getExternalStorageDirectory " + mkdirsSuccess);
        }
        return path;
    }

    private void initServices() {
        appContext = getApplicationContext();
        // LitePal is initialized first so later database access has a context.
        LitePalApplication.initialize(appContext);

        processName = ProcessUtil.getProcessName(appContext);
        // Must run before StartupTask, which reads ProcessState.isMain.
        ProcessState.detectProcess(processName);

        initChannel();
    }

    public void addActivity(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public void removeActivity(Activity activity) {
        if (activities.contains(activity)) {
            activities.remove(activity);
        }
    }

    public void finishActivities() {
        // Finishes each activity but leaves the list as it is; entries leave only through
        // removeActivity.
        for (Activity activity : activities) {
            activity.finish();
        }
    }

    public Activity getTopActivity() {
        if (activities.size() > 0) {
            return activities.get(activities.size() - 1);
        }
        return null;
    }

    public void initChannel() {
        String channel = null;
        channel = WeatherPreferences.getInstance().getAppChannel();
        // With no stored channel, AppUtils supplies one, which is saved only when non-empty; an
        // empty result is tried again on the next launch.
        if (TextUtils.isEmpty(channel)) {
            channel = AppUtils.getChannel();
            if (!TextUtils.isEmpty(channel)) {
                StatService.setAppChannel(appContext, channel, true);
                WeatherPreferences.getInstance().setAppChannel(channel);
            }
        } else {
            StatService.setAppChannel(appContext, channel, true);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Comes before scheduling the startup task because that task reads appContext and the
        // process flags.
        initServices();

        scheduleStartupTask();
        getLocale();
        WearableManager.getInstance().setContext(getApplicationContext());
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    public String getLocalizedString(int id) {
        // Prefers the top activity's resources; falls back to the application's when no activity
        // is registered.
        if (getTopActivity() == null) {
            return getString(id);
        } else {
            return getTopActivity().getString(id);
        }

    }

    public Locale getLocale() {
        if (locale == null) {
            // Cached on first call, so a later change to the system locale is not picked up.
            locale = LocaleHelper.getSystemLocale();
        }

        return locale;
    }

    void scheduleStartupTask() {
        TaskExecutor.getInstance().execute(new StartupTask(this));
    }
}
