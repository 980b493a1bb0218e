/*
 * Resolves the display locale: a stored language setting of 0 follows the app's locale, while any
 * other value is mapped through LocaleHelper.
 */
package com.nortaren.weatherclear.data;

import com.nortaren.weatherclear.core.App;
import com.nortaren.weatherclear.model.WeatherPreferences;

import java.util.Locale;

public class LocaleUtils {
  public static String getLanguageCode() {
    return getLocale().getLanguage();
  }

  public static Locale getLocale() {
    if (WeatherPreferences.getInstance().getLanguageUnit() == 0) {
      return App.getInstance().getLocale();
    }
    return LocaleHelper.getLocale(WeatherPreferences.getInstance().getLanguageUnit());
  }
}
