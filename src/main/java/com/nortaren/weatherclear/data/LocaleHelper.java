/*
 * Looks up a Locale for an app language number in a LocaleMap holding keys 1 to 12. Any other
 * number falls back to the system locale: the first entry of the default LocaleList from Android O
 * onward, or Locale.getDefault before that.
 */
package com.nortaren.weatherclear.data;

import android.os.Build;
import android.os.LocaleList;

import java.util.Locale;
import java.util.Map;

/**
 * Locale中转工具类
 */

public class LocaleHelper {


    private static Map<Integer, Locale> localeMap = new LocaleMap(15);

    public static Locale getLocale(int localeValue) {
        if (containsLocale(localeValue)) {
            return localeMap.get(localeValue);
        }
        return getSystemLocale();
    }

    public static boolean containsLocale(int localeValue) {
        if (localeMap.containsKey(localeValue)) {
            return true;
        }
        return false;
    }

    public static Locale getSystemLocale() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return LocaleList.getDefault().get(0);
        }
        return Locale.getDefault();
    }
}
