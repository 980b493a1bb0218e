package com.nortaren.weatherclear.data;

import android.content.Intent;
import android.net.Uri;

import com.nortaren.weatherclear.core.App;
import com.nortaren.weatherclear.model.WeatherPreferences;

import java.util.Locale;

public class WeatherUtils2 {
    public static String urlEncode(String source) {
        if (source == null) {
            return "";
        }
        return Uri.encode(source);
    }

    /**
     * Also rejects the exact point (0, 0).
     */
    public static boolean isValidCoordinate(double latitude, double longitude) {
        return isValidLatitude(latitude) && isValidLongitude(longitude) && (latitude != 0 || longitude != 0);
    }

    public static boolean isValidLatitude(double latitude) {
        // Also rejects the double whose bits are all ones. The small margins past the bounds let
        // edge values through.
        return !(Double.isNaN(latitude) || Double.isInfinite(latitude) || latitude == Double.longBitsToDouble(-1) || latitude < -90.05 || latitude > 90.05);
    }

    public static boolean isValidLongitude(double longitude) {
        return !(Double.isNaN(longitude) || Double.isInfinite(longitude) || longitude == Double.longBitsToDouble(-1) || longitude < -180.05 || longitude > 360.05);
    }

    /**
     * Expires once ten minutes have passed since the last local update. A never-set time of 0
     * counts as expired.
     */
    public static boolean isForecastExpired() {
        long lastFetchTime = WeatherPreferences.getInstance().getLastLocalUpdateTime();
        return System.currentTimeMillis() - lastFetchTime >= 10 * 60 * 1000L;
    }

    /**
     * Uses the same ten-minute window as the forecast, but keyed on the last weather update time.
     */
    public static boolean isRealTimeExpired() {
        long lastFetchTime = WeatherPreferences.getInstance().getLastWeatherUpdateTime();
        return System.currentTimeMillis() - lastFetchTime >= 10 * 60 * 1000L;
    }

    public static void sendWidgetUpdate() {
        // The plain broadcast carries no extras; receivers must reload on their own.
        Intent intent = new Intent("com.nortaren.weather.widget");
        App.getInstance().sendBroadcast(intent);
    }

    public static String getLanguageCode() {
        String result = "";
        Locale locale = LocaleUtils.getLocale();
        // An empty result means no language is available.
        if (locale.getLanguage() != null) {
            result = locale.getLanguage();
        }
        return result;
    }

    public static boolean isStormCode(int weatherCode) {
        return weatherCode == 310 || weatherCode == 311
                || weatherCode == 312 || weatherCode == 313
                || weatherCode == 314 || weatherCode == 315
                || weatherCode == 316 || weatherCode == 346
                || weatherCode == 330 || weatherCode == 332
                || weatherCode == 364 || weatherCode == 534
                || weatherCode == 544 || weatherCode == 535
                || weatherCode == 702;
    }
}
