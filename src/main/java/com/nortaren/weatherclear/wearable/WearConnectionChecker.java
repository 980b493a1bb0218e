/*
 * Static helpers around this app's notification-listener access: checking whether the user has
 * granted it, opening the system screen where it is granted, and restarting the
 * NotificationListener component. WearableCheckCallback and WearableManager use the check to
 * choose between the connected and watch-face-installed states, and the permission dialog's
 * confirm button opens the settings screen.
 */
package com.nortaren.weatherclear.wearable;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

import java.util.Set;

public class WearConnectionChecker {

    public static boolean isNotificationListenerEnabled(Context context) {
        // Access is decided by whether this app's package appears among packages with an enabled
        // listener, not by the specific service class.
        Set<String> packageNames =
                NotificationManagerCompat.getEnabledListenerPackages(context);
        // get enabled listener packages
        if (packageNames.contains(context.getPackageName())) {
            return true;
        }
        return false;
    }

    /**
     * go to settings to open notification listeners
     */
    public static void openNotificationListenerSettings(Context context) {
        try {
            Intent intent;
            // Both branches use the same action string; the constant is referenced only from API
            // 22, where it became public, and the literal covers older versions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
            } else {
                intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
            }
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * disable and re-enable the notification listener component
     */
    public static void toggleNotificationListener(Context context) {
        PackageManager pm = context.getPackageManager();
        // Disabling then re-enabling the component lets the system drop and rebind the listener
        // service, rerunning onCreate and its capability lookup; DONT_KILL_APP keeps the app
        // process alive meanwhile.
        pm.setComponentEnabledSetting(new ComponentName(context, NotificationListener.class),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        pm.setComponentEnabledSetting(new ComponentName(context, NotificationListener.class),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

}
