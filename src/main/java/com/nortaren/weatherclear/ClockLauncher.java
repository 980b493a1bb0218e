/*
 * Finds a clock app to open and hands its launch intent to a listener on a background thread.
 * setListener stores the callback and posts a LaunchAppTask. That task calls findClockApps, and if
 * it gets no launch intent it falls back to launchClock. launchClock tries the stock desk clock
 * activity first and otherwise offers the system settings screen. Every result reaches the caller
 * only through the listener, so a null listener means nothing is delivered.
 */
package com.nortaren.weatherclear;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.nortaren.weatherclear.base.AppLogger;
import com.nortaren.weatherclear.base.BackgroundThread;
import com.nortaren.weatherclear.core.App;

import java.util.ArrayList;
import java.util.List;

public class ClockLauncher {
    /**
     * Callback that receives the chosen intent; read directly by LaunchAppTask.
     */
    IntentCallback listener;

    /**
     * Does nothing when there is no package manager; otherwise exactly one intent is offered to
     * the listener.
     */
    final void launchClock() {
        PackageManager packageManager = App.getInstance().getPackageManager();
        if (packageManager != null) {
            Intent intent = new Intent("android.intent.action.MAIN").
                    addCategory("android.intent.category.LAUNCHER")
                    .setComponent(new ComponentName("com.android.deskclock", "com.android.deskclock.DeskClock"));
            // Only activities that accept the default category count.
            if (packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                if (listener != null) {
                    listener.accept(intent);
                    return;
                }
                // With no listener the resolved clock intent is dropped, and the settings fallback
                // is not tried either.
                return;
            }
            // Fall back to the system settings screen
            intent = new Intent();
            intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings"));
            intent.setAction("android.intent.action.VIEW");
            if (listener != null) {
                listener.accept(intent);
            }
        }
    }

    /**
     * The listener must be stored before scheduling, because the background task reads it when it
     * runs.
     */
    public void setListener(IntentCallback intentCallback) {
        listener = intentCallback;
        schedule(false);
    }

    /**
     * launchNow false means the task only passes the intent to the listener and does not start the
     * activity itself.
     */
    private void schedule(boolean launchNow) {
        BackgroundThread.post(new LaunchAppTask(this, launchNow));
    }

    /**
     * Returns null rather than an empty list, both when nothing is installed and when no package
     * matches.
     */
    final List<PackageInfo> findClockApps() {
        PackageManager packageManager = App.getInstance().getPackageManager();
        List<PackageInfo> installedPackages = packageManager.getInstalledPackages(0);
        if (installedPackages == null || installedPackages.size() == 0) {
            return null;
        }
        List<PackageInfo> arrayList = new ArrayList<>();
        for (int i = 0; i < installedPackages.size(); i++) {
            PackageInfo packageInfo = installedPackages.get(i);
            if (packageInfo != null) {
                // A system app whose name contains clock but not widget matches here; for example
                // a system package with clockwidget in its name is excluded by this branch.
                if (isSystemApp(packageInfo.applicationInfo) && isClockName(packageInfo.packageName)) {
                    arrayList.add(packageInfo);
                } else if (packageInfo.packageName.contains("com.android") && packageInfo.packageName.contains("clock")) {
                    arrayList.add(packageInfo);
                }
            }
        }
        if (arrayList.size() != 0) {
            return arrayList;
        }
        AppLogger.logWarning("alarmSetting", "launch fail ");
        return null;
    }

    // True for system apps and updated system apps
    private boolean isSystemApp(ApplicationInfo applicationInfo) {
        // A null info counts as not a system app.
        return applicationInfo != null && ((applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0 || (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
    }

    /**
     * Case-sensitive substring checks, so a name containing Clock with a capital C is not matched.
     */
    private boolean isClockName(String packageName) {
        return packageName != null && packageName.contains("clock") && !packageName.contains("widget");
    }

    public interface IntentCallback {
        void accept(Intent intent);
    }
}
