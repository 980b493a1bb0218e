/*
 * The wind conversions work on deep copies, read the unit from WeatherPreferences on each call and
 * route every speed through convertSpeed; its level mode inverts the windLevelSpeeds table. The
 * expiry checks compare stored fetch times with a fixed ten-minute window. The coordinate checks
 * accept a small tolerance past the usual ranges.
 */
package com.nortaren.weatherclear.data;

import android.content.Intent;
import android.net.Uri;

import com.nortaren.weatherclear.bean.WeatherForecastBean;
import com.nortaren.weatherclear.core.App;
import com.nortaren.weatherclear.model.WeatherPreferences;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;
import java.util.Locale;

/**
 * Converts raw wind values to the user's chosen speed unit, and classifies countries by mobile
 * country code; also holds the request helpers (URL encoding, language code, coordinate checks),
 * the data expiry checks and the widget update broadcast.
 */
public class WeatherUtils {
  /**
   * Speed for each wind level, indexed 0 to 11. Each entry sits just under the next convertSpeed
   * level bound, so converting entry n in mode 3 returns n; for example, 19 gives 3.
   */
  private static int[] windLevelSpeeds = new int[]{
      0, 6, 12, 19, 30, 40, 51, 62, 75, 87, 103, 117};

  public static float parseWindLevel(String levelStr) {
    // Strips the level suffix, so a level 3 string parses to 3 and gives 19.
    levelStr = levelStr.replace("级", "");
    try {
      return windLevelSpeeds[Integer.parseInt(levelStr)];
    } catch (Throwable t) {
    t.printStackTrace();
    // Levels above 11, negative numbers and non-numeric text all end here and give 6, the level 1
    // speed.
    return windLevelSpeeds[1];
  }
  }

  public static <T extends WeatherForecastBean.ResultBean.DailyBean.WindBeanX> List<T> convertDailyWind(
      List<T> winds) {
    int unit = WeatherPreferences.getInstance().getWindSpeedUnit();
    // Converted on a copy so the caller's list keeps its original speeds; only the average speed
    // of each entry changes.
    List<T> newWinds = deepCopy(winds);
    for (WeatherForecastBean.ResultBean.DailyBean.WindBeanX v : newWinds) {
      v.getAvg().setSpeed(convertSpeed(v.getAvg().getSpeed(), unit));
    }
    return newWinds;
  }

  private static <T> List<T> deepCopy(List<T> src) {
      ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
      try {
          // Round-trips through Java serialization, so every element must be Serializable. Any
          // failure, including a non-serializable element, is printed and gives null.
          new ObjectOutputStream(byteOut).writeObject(src);
          ByteArrayInputStream byteIn = new ByteArrayInputStream(byteOut.toByteArray());
          ObjectInputStream in = new ObjectInputStream(byteIn);
          return (List<T>) in.readObject();
      } catch (IOException e) {
          e.printStackTrace();
      } catch (ClassNotFoundException e) {
          e.printStackTrace();
      }
      return null;
  }

  public static float convertSpeed(float k, int unit) {
    // Unit codes: negative or unknown gives 0, and 1 returns k unchanged. Units 0, 2 and 4
    // multiply by factors matching the km/h to m/s, mph and knot ratios, and 3 maps to a level
    // from 0 to 12. For k = 36, units 0, 1, 2 and 4 give 10.08, 36, 22.37 and 19.44, and unit 3
    // gives level 5.
    if (unit < 0) {
      return 0;
    } else if (unit == 0) {
      return (float) (k * 0.28);
    } else if (unit == 3) {
      // Each bound is the next windLevelSpeeds entry plus one, so k from 31 up to but excluding 41
      // is level 5, and 118 or more is 12.
      if (k < 1) {
        return 0;
      } else if (k < 7) {
        return 1;
      } else if (k < 13) {
        return 2;
      } else if (k < 20) {
        return 3;
      } else if (k < 31) {
        return 4;
      } else if (k < 41) {
        return 5;
      } else if (k < 52) {
        return 6;
      } else if (k < 63) {
        return 7;
      } else if (k < 76) {
        return 8;
      } else if (k < 88) {
        return 9;
      } else if (k < 104) {
        return 10;
      } else if (k < 118) {
        return 11;
      }
      return 12;

    } else if (unit == 4) {
      return (float) (k * 0.54);
    } else if (unit == 2) {
      return (float) (k * 0.6213712);
    } else if (unit == 1) {
      return k;
    }
    return 0;
  }

  public static <T extends WeatherForecastBean.ResultBean.HourlyBean.WindBean> List<T> convertHourlyWind(
      List<T> winds) {
    int unit = WeatherPreferences.getInstance().getWindSpeedUnit();
    // Same copy-then-convert pattern as the daily version, but here the speed sits directly on
    // each entry.
    List<T> newWinds = deepCopy(winds);
    for (WeatherForecastBean.ResultBean.HourlyBean.WindBean v : newWinds) {
      v.setSpeed(convertSpeed(v.getSpeed(), unit));
    }
    return newWinds;
  }

  /**
   * 分类国家方案的mcc
   */
  public static int classifyMcc(int mcc) {
    // The tests run top to bottom and the first match wins; results are group codes 0 to 4, with 1
    // as the default. For example, 460 gives 3, 440 gives 0, 404 gives 4, 310 gives 2, and an
    // unlisted code gives 1.
    if (mcc == 234 || mcc == 235) {
      return 2;
    }
    switch (mcc) {
      case 466:
      case 460:
      case 461:
        return 3;
      case 440:
      case 441:
        return 0;
      case 454:
      case 455:
        return 3;

    }
    if (mcc == 534 || mcc == 535) {
      return 2;
    }
    switch (mcc) {
      case 450:
      case 242:
        return 0;

    }
    if (mcc == 404 || mcc == 405 || mcc == 406) {
      return 4;
    }
    switch (mcc) {
      case 202:
      case 204:
      case 278:
        return 3;

    }
    switch (mcc) {
      case 332:
      case 344:
      case 364:
      case 366:
      case 376:
        return 2;
      case 414:
        return 2;

    }
    switch (mcc) {
      case 376:
      case 330:
      case 358:
      case 544:
      case 360:
      case 356:
      case 352:
      case 348:
      case 346:
        return 2;

    }
    switch (mcc) {
      case 312:
      case 314:
      case 316:
      case 310:
      case 311:
      case 315:
        return 2;
    }
    switch (mcc) {
      case 313:
        return 2;
      default:
        return 1;
    }
  }

  public static String urlEncode(String source) {
    if (source == null) {
      return "";
    }
    // Null becomes an empty string; otherwise Uri.encode percent-encodes everything outside the
    // unreserved characters, so a space becomes %20.
    return Uri.encode(source);
  }

  public static boolean isValidCoordinate(double latitude, double longitude) {
    // Both parts must be in range, and the exact point (0, 0) is rejected even though each part
    // passes; (0, 10) is accepted.
    return isValidLatitude(latitude) && isValidLongitude(longitude) && (latitude != 0 || longitude != 0);
  }

  public static boolean isValidLatitude(double latitude) {
    // NaN and infinities fail, and the bounds allow 0.05 degrees of slack, so 90.04 passes and
    // 90.06 fails.
    return !(Double.isNaN(latitude) || Double.isInfinite(latitude) || latitude == Double.longBitsToDouble(-1) || latitude < -90.05 || latitude > 90.05);
  }

  public static boolean isValidLongitude(double longitude) {
    // The upper bound is 360.05 rather than 180.05, so longitudes in the 0 to 360 style, such as
    // 270, also pass.
    return !(Double.isNaN(longitude) || Double.isInfinite(longitude) || longitude == Double.longBitsToDouble(-1) || longitude < -180.05 || longitude > 360.05);
  }

  public static boolean isForecastExpired() {
    long lastFetchTime = WeatherPreferences.getInstance().getLastLocalUpdateTime();
    // Ten minutes is 600,000 ms. A stored time of 0 always counts as expired, and a time in the
    // future does not count as expired until ten minutes after it.
    return System.currentTimeMillis() - lastFetchTime >= 10 * 60 * 1000L;
  }

  public static boolean isRealTimeExpired() {
    long lastFetchTime = WeatherPreferences.getInstance().getLastWeatherUpdateTime();
    // Same ten-minute rule, applied to the weather update timestamp instead of the local one.
    return System.currentTimeMillis() - lastFetchTime >= 10 * 60 * 1000L;
  }

  public static void sendWidgetUpdate() {
    // This is an implicit broadcast carrying only an action name, so receivers must register for
    // this exact action string to get it.
    Intent intent = new Intent("com.nortaren.weather.widget");
    App.getInstance().sendBroadcast(intent);
  }

  public static String getLanguageCode() {
    String result = "";
    Locale locale = LocaleUtils.getLocale();
    // Same locale source as LocaleUtils.getLanguageCode, with a null language mapped to an empty
    // string.
    if (locale.getLanguage() != null) {
      result = locale.getLanguage();
    }
    return result;
  }

  /**
   * True for the mobile country codes of the places that show temperatures in Fahrenheit.
   */
  public static boolean usesFahrenheit(int mcc) {
    // Every code here except 702 gives 2 in classifyMcc; 702 gets the default 1 there.
    return mcc == 310 || mcc == 311
        || mcc == 312 || mcc == 313
        || mcc == 314 || mcc == 315
        || mcc == 316 || mcc == 346
        || mcc == 330 || mcc == 332
        || mcc == 364 || mcc == 534
        || mcc == 544 || mcc == 535
        || mcc == 702;
  }
}
