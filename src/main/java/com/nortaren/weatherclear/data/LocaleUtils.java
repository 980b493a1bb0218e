package com.nortaren.weatherclear.data;

import com.nortaren.weatherclear.core.App;
import com.nortaren.weatherclear.model.WeatherPreferences;

import java.util.Locale;

public class LocaleUtils {
  /**
   * Language setting 0 follows the app locale; other values go through LocaleHelper. getLocale
   * does the same.
   */
  public static String getLanguageCode() {
    int type = WeatherPreferences.getInstance().getLanguageUnit();
    if (type == 0) {
      return App.getInstance().getLocale().getLanguage();
    }
    return LocaleHelper.getLocale(WeatherPreferences.getInstance().getLanguageUnit())
        .getLanguage();
  }

  public static Locale getLocale() {
    if (WeatherPreferences.getInstance().getLanguageUnit() == 0) {
      return App.getInstance().getLocale();
    }
    return LocaleHelper.getLocale(WeatherPreferences.getInstance().getLanguageUnit());
  }
}
