/*
 * Small helpers for opening a URL in whatever app handles it and for reading the distribution
 * channel. The channel comes from the stored preference first and falls back to manifest
 * meta-data.
 */
package com.nortaren.weatherclear.data;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.nortaren.weatherclear.core.App;
import com.nortaren.weatherclear.model.WeatherPreferences;

public class AppUtils {
  public static void openUrl(String url, Context context) {
    Intent intent = new Intent();
    intent.setAction(Intent.ACTION_VIEW);
    Uri content_url = Uri.parse(url);
    intent.setData(content_url);
    // Needed because the caller may pass a non-Activity context such as the application; failures
    // such as having no handler are printed and swallowed.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    try {
      context.startActivity(intent);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static String getChannel() {
    try {
      String channel = WeatherPreferences.getInstance().getAppChannel();
      if (TextUtils.isEmpty(channel)) {
        // Bundle.getString gives null when the key is absent, so the result can be null rather
        // than empty.
        channel = getMetaData(App.getInstance(), "com.nortaren.weatherclear", "BaiduMobAd_CHANNEL");
      }
      return channel;
    } catch (Throwable t) {
      t.printStackTrace();
    }
    return "";
  }

  public static String getMetaData(final Context context, final String pkgName, final String key) {
    try {
      // A package without meta-data leaves metaData null; the resulting exception is caught and
      // yields an empty string.
      return context.getPackageManager()
          .getApplicationInfo(pkgName, PackageManager.GET_META_DATA).metaData.getString(key);
    } catch (Throwable t) {
      t.printStackTrace();
      return "";
    }
  }

}
