/*
 * Reads the version name of this app's own package from the package manager.
 */
package com.nortaren.weatherclear.base;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The app's version name from its package info.
 */
public class VersionUtils {
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // The lookup failed, so an empty string stands for an unknown version.
            return "";
        }
    }
}
