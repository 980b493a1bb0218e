/*
 * Converts between dp, sp and pixels using display metrics that are loaded lazily from the
 * application context. The metrics are cached in public static fields shared by every caller, and
 * each public method fills that cache on first use. The methods then route through
 * convertDimension, whose modes 6 to 8 are this class's own codes beside the platform's dip and sp
 * units; mode 8 scales dp by getHeightScale before converting.
 */
package com.nortaren.weatherclear.data;

import android.content.ContextWrapper;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.nortaren.weatherclear.core.App;

public class DisplayUtils {
  public static DisplayMetrics displayMetrics;
  public static Float heightScale;

  private static float convertDimension(int convertMode, float value, DisplayMetrics metrics) {
    switch (convertMode) {
      case TypedValue.COMPLEX_UNIT_DIP:
      case TypedValue.COMPLEX_UNIT_SP:
        return TypedValue.applyDimension(convertMode, value, metrics);
      // px to dp
      case 6:
        return (value / metrics.density);
      // px to sp
      case 7:
        return (value / metrics.scaledDensity);
      // dp scaled by screen height, to px
      case 8:
        // With a height scale of 1.5, 10 dp is converted as 15 dp.
        float base = getHeightScale();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value * base, metrics);
      default:
        return 0;
    }
  }


  /**
   * The dp value is converted to px, then divided by scaledDensity and rounded to sp; fails with a
   * null error if no metrics can be loaded.
   */
  public static int dpToSp(float dpValue) {
    if (displayMetrics == null) {
      ContextWrapper context = App.getInstance();
      if (context != null) {
        displayMetrics = context.getResources().getDisplayMetrics();
      }
    }
    // Example with density 3 and scaledDensity 3.3: 10 dp gives 30 px, 30 / 3.3 = 9.09, and adding
    // 0.5 then truncating gives 9.
    return (int) (dpToPx(dpValue) / displayMetrics.scaledDensity + 0.5f);
  }


  public static int dpToPx(float dpValue) {
    if (displayMetrics == null) {
      ContextWrapper context = App.getInstance();
      if (context != null) {
        displayMetrics = context.getResources().getDisplayMetrics();
      }
    }

    if (displayMetrics != null) {
      // The cast truncates, so 10 dp at density 2.75 gives 27.5 and returns 27; with no metrics
      // the result is 0.
      return (int) convertDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, displayMetrics);
    }
    return 0;
  }


  public static int spToPx(float spValue) {
    if (displayMetrics == null) {
      ContextWrapper context = App.getInstance();
      if (context != null) {
        displayMetrics = context.getResources().getDisplayMetrics();
      }
    }
    // Truncates like dpToPx, but has no separate branch for missing metrics.
    return (int) convertDimension(TypedValue.COMPLEX_UNIT_SP, spValue, displayMetrics);
  }


  public static float getHeightScale() {
    if (heightScale == null) {
      if (displayMetrics == null) {
        ContextWrapper context = App.getInstance();
        if (context != null) {
          displayMetrics = context.getResources().getDisplayMetrics();
        }
      }

      if (displayMetrics != null) {
        // This is the screen height in dp divided by 640: 1920 px at density 3 gives 3840 / 3840 =
        // 1.0. It is cached only once metrics exist, so an early call returns 0 and a later call
        // retries.
        heightScale = displayMetrics.heightPixels * 2f / (displayMetrics.density * 1280);
      }
    }
    return heightScale != null ? heightScale.floatValue() : 0;
  }
}
