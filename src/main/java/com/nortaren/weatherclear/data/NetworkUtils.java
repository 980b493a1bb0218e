/*
 * Classifies the current connection as none, Wi-Fi or mobile from the platform's active network
 * info, and reads the SIM's country code. Each boolean check makes a fresh query. The class also
 * holds public static fields that any code can read or overwrite, and passes through a weather
 * condition read straight from preferences.
 */
package com.nortaren.weatherclear.data;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.nortaren.weatherclear.model.WeatherPreferences;

import java.util.HashMap;

public class NetworkUtils {
  public static String cityName = "";
  public static String cityCode = "";
  public static boolean loading = false;

  public static int weeklyWidth;
  public static int screenWidth;
  public static int updateInterval;
  public static HashMap<String, Boolean> cache = new HashMap<>();

  public static String getWeatherCondition() {
    return WeatherPreferences.getInstance().getWeatherCondition();
  }

  /**
   * 获得当前的网络状态
   */
  public static NetworkType getNetworkType(Context c) {
    NetworkType type = NetworkType.NONE;
    try {
      ConnectivityManager cm =
          (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
      NetworkInfo ni = cm.getActiveNetworkInfo();
      // No active network, or one that exists but is not connected, both count as NONE.
      if ((ni == null || !ni.isConnected())) {
        type = NetworkType.NONE;
      } else {
        int netType = ni.getType();
        // WiMAX counts as Wi-Fi; every other connected type, ethernet included, is reported as
        // MOBILE.
        if (netType == ConnectivityManager.TYPE_WIFI || netType == ConnectivityManager.TYPE_WIMAX) {
          try {
            type = NetworkType.WIFI;
          } catch (Throwable t) {
            t.printStackTrace();
          }
        } else {
          type = NetworkType.MOBILE;
        }
      }
    } catch (Throwable t) {
      // The type is assigned only as the last step in the try, so any failure, such as a missing
      // connectivity service, leaves it at NONE.
      t.printStackTrace();
    }
    return type;
  }

  public static boolean isMobile(Context c) {
    return getNetworkType(c) == NetworkType.MOBILE;
  }

  public static boolean isOnline(Context c) {
    // Queries the network twice; true only for MOBILE or WIFI.
    return isMobile(c) || isWifi(c);
  }

  public static boolean isWifi(Context c) {
    return getNetworkType(c) == NetworkType.WIFI;
  }

  public static int getSimMcc(Context c) {
    TelephonyManager tm = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
    String operator = tm.getSimOperator();
    if (operator != null && operator.length() >= 3) {
      // The operator string starts with the three-digit country code, so "12345" gives 123. A null
      // or shorter string gives 0, and a non-numeric prefix throws NumberFormatException to the
      // caller.
      return Integer.parseInt(operator.substring(0, 3));
    }
    return 0;
  }
}
