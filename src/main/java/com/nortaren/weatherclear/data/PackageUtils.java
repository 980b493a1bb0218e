/*
 * Wraps PackageManager lookups for version info, installed-package checks, APK archive parsing and
 * activity launches, turning failures into null, 0 or false instead of exceptions. The package
 * lookups use the application context from App.
 */
package com.nortaren.weatherclear.data;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.nortaren.weatherclear.core.App;

public class PackageUtils {
  public static int getVersionCode() {
    // Reads this app's own package; 0 means the lookup failed.
    PackageInfo info = getPackageInfo("com.nortaren.weatherclear");
    if (info != null) {
      return info.versionCode;
    }
    return 0;
  }

  public static PackageInfo getPackageInfo(String packageName) {
    PackageInfo result = null;

    if (TextUtils.isEmpty(packageName)) {
      return result;
    }

    Context context = App.getInstance();
    try {
      PackageManager pm = context.getPackageManager();
      // An unknown package throws NameNotFoundException, which is swallowed so the result stays
      // null.
      result = pm.getPackageInfo(packageName, 0);
    } catch (Exception e) {
    }

    return result;
  }

  public static boolean isInstalled(String packageName) {
    return getApplicationInfo(packageName) != null;
  }

  public static boolean startActivitySafely(Context context, Intent intent) {
    boolean success = false;
    try {
      // Reached only when startActivity returns normally; an exception such as
      // ActivityNotFoundException leaves the result false.
      context.startActivity(intent);
      success = true;
    } catch (Exception ignored) {
    }

    return success;
  }

  public static PackageInfo getArchiveInfo(Context context, String archiveFilePath) {
    PackageManager pm = context.getPackageManager();
    // Parses the APK file at the path, including its activities; an unreadable or invalid file
    // gives null.
    PackageInfo info = pm.getPackageArchiveInfo(archiveFilePath, PackageManager.GET_ACTIVITIES);
    if (info != null) {
      return info;
    }
    return null;
  }

  public static ApplicationInfo getApplicationInfo(String packageName) {
    if (TextUtils.isEmpty(packageName)) {
      return null;
    }

    ApplicationInfo result = null;
    Context context = App.getInstance();
    try {
      PackageManager pm = context.getPackageManager();
      // Goes through getPackageInfo with no flags and takes its applicationInfo, so isInstalled
      // follows whether PackageManager knows the package.
      PackageInfo info = pm.getPackageInfo(packageName, 0);
      if (info != null) {
        result = info.applicationInfo;
      }
    } catch (Exception ignored) {
    }
    return result;
  }
}
