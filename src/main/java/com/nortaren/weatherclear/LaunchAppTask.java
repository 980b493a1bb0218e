/*
 * Runs on a background thread for ClockLauncher. It takes the first clock package found, asks the
 * package manager for that package's launch intent, hands the intent to the listener and starts it
 * only when launchNow is set. If the package has no launch intent, it falls back to
 * ClockLauncher.launchClock. Any exception along the way is logged and not rethrown.
 */
package com.nortaren.weatherclear;

import android.content.Intent;
import android.content.pm.PackageInfo;

import com.nortaren.weatherclear.base.AppLogger;
import com.nortaren.weatherclear.core.App;

import java.util.List;

class LaunchAppTask
        implements Runnable {

    final ClockLauncher owner;
    final boolean launchNow;

    LaunchAppTask(ClockLauncher clockLauncher, boolean launchNow) {
        owner = clockLauncher;
        this.launchNow = launchNow;
    }

    public void run() {
        // A null or empty result ends the task without any fallback and without calling the
        // listener.
        List<PackageInfo> list = owner.findClockApps();
        if (list != null && !list.isEmpty()) {
            try {
                // Only the first match is used, in whatever order the package manager listed the
                // packages.
                Intent launchIntentForPackage = App.getInstance().getPackageManager().getLaunchIntentForPackage(list.get(0).packageName);
                if (launchIntentForPackage != null) {
                    // Needed because the activity is started from the application context.
                    launchIntentForPackage.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (owner.listener != null) {
                        owner.listener.accept(launchIntentForPackage);
                    }
                    // ClockLauncher.setListener passes false, so on that path only the listener
                    // sees the intent.
                    if (launchNow) {
                        App.getInstance().startActivity(launchIntentForPackage);
                    }
                } else {
                    owner.launchClock();
                }
            } catch (Exception e) {
                AppLogger.logWarning("alarmSetting", "lstartSystemAlarmEx launch fail " + e.getMessage());
            }
        }
    }
}
