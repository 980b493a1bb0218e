/*
 * Appends the platform separator when it is missing: "logs" becomes "logs/", "logs/" is unchanged,
 * and null or empty gives just the separator.
 */
package com.nortaren.weatherclear.data;

import android.text.TextUtils;

import java.io.File;

public class PathUtils {
    public static String ensureSeparator(String path) {
        if (TextUtils.isEmpty(path)) {
            return File.separator;
        }
        if (path.charAt(path.length() - 1) != File.separatorChar) {
            return path + File.separatorChar;
        }
        return path;
    }
}
