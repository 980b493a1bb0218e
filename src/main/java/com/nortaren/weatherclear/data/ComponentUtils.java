/*
 * Turns on the manifest components for the widget and its update service at run time, writing the
 * enabled state only where it is not already set.
 */
package com.nortaren.weatherclear.data;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import com.nortaren.weatherclear.core.App;

public class ComponentUtils {

  public static void setEnabled(final Context context, final String componentName) {
    final PackageManager pm = context.getPackageManager();
    final ComponentName cn = new ComponentName(context, componentName);
    // A component in the default state also counts as not enabled and is written explicitly;
    // DONT_KILL_APP keeps the running process alive.
    if (pm.getComponentEnabledSetting(cn) != PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
      pm.setComponentEnabledSetting(cn,
          PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }
  }

  public static void enableWidgets() {
    try {
      // Both calls share one try, so an exception on the first skips the second.
      ComponentUtils.setEnabled(App.getInstance(), "com.nortaren.weatherclear" + ".widget" + ".KWidgetProvider");
      ComponentUtils.setEnabled(App.getInstance(), "com.nortaren.weatherclear" + ".service" + ".WidgetUpdateService");
    } catch (Throwable ignored) {
    }
  }
}
