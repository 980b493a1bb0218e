/*
 * Turns a weather condition string and numeric readings into an uppercase key such as
 * "RAIN3_NIGHT" or "CLOUDY2", then maps such keys to icon, background, background colour and
 * sky-description resources. Every builder starts with normalizeCondition, which reduces the
 * condition to one of nine lowercase prefixes. Rain and snow are then graded 1–5 by wind or
 * precipitation through getWindLevel or getRainLevel, while other prefixes get a cover grade or a
 * _clear/_overcast suffix from getCoverLevel, and the time-aware builders append getNightSuffix.
 * The keys feed getWeatherDrawable, getBackgroundDrawable and getSkyDescription, and
 * getBackgroundDrawable's result can be passed to getBackgroundColor. All methods are static and
 * share no state.
 */
package com.nortaren.weatherclear.data;

import android.text.TextUtils;

import com.nortaren.weatherclear.R;
import com.nortaren.weatherclear.core.App;

import java.util.Date;

public class WeatherIconUtils {

    /**
     * Builds a day key with no night suffix. Example: "partly_cloudy_day" with coverage 0.5 gives
     * prefix "cloudy" and cover level "3", so "CLOUDY3". "clear_day" gives "clear" plus an empty
     * cover level, so "CLEAR", which getWeatherDrawable matches only through its default.
     */
    public static String buildIconKey(String condition, float coverage, float windSpeed)
    {
        String prefix = normalizeCondition(condition);
        // The identity test matches because prefix is always one of the interned string literals
        // that normalizeCondition returns.
        if(prefix == "rain" || prefix == "snow") {
            // Rain and snow are graded by wind speed, not coverage: "rain" with wind 1.5 falls in
            // the (0.9, 2.87] band and gives "RAIN3".
            return ( prefix + getWindLevel(windSpeed)).toUpperCase();
        }
        return ( prefix + getCoverLevel(prefix, coverage)).toUpperCase();
    }
    /**
     * Maps a key to an icon drawable id by exact, case-sensitive match. Null, empty and unmatched
     * keys keep w_clear, and a bare "CLEAR" is one of them. Besides the builders' keys it also
     * accepts SUN_ and SUMMARY_ keys, which no builder in this class creates.
     */
    public static int getWeatherDrawable(String key) {
        // Replacing null with "" matters because a switch on a null String throws
        // NullPointerException.
        if (TextUtils.isEmpty(key)) key = "";
        int res = R.drawable.w_clear;

        switch (key) {
            case "CLEAR_DAY":         res = R.drawable.w_clear;               break;
            case "CLEAR_NIGHT":   res = R.drawable.w_clear_night;         break;

            case "CLOUDY1":           res = R.drawable.w_cloudy1;             break;
            case "CLOUDY2":           res = R.drawable.w_cloudy2;             break;
            case "CLOUDY3":           res = R.drawable.w_cloudy3;             break;
            case "CLOUDY4":           res = R.drawable.w_cloudy4;             break;
            case "CLOUDY5":           res = R.drawable.w_cloudy5;             break;

            case "CLOUDY1_NIGHT":     res = R.drawable.w_cloudy1_night;       break;
            case "CLOUDY2_NIGHT":     res = R.drawable.w_cloudy2_night;       break;
            case "CLOUDY3_NIGHT":     res = R.drawable.w_cloudy3_night;       break;
            case "CLOUDY4_NIGHT":     res = R.drawable.w_cloudy4_night;       break;
            case "CLOUDY5_NIGHT":     res = R.drawable.w_cloudy5_night;       break;

            case "OVERCAST":          res = R.drawable.w_overcast;             break;
            case "OVERCAST_NIGHT":    res = R.drawable.w_overcast_night;       break;

            case "RAIN1":             res = R.drawable.w_rain1;               break;
            case "RAIN2":             res = R.drawable.w_rain2;               break;
            case "RAIN3":             res = R.drawable.w_rain3;               break;
            case "RAIN4":             res = R.drawable.w_rain4;               break;
            case "RAIN5":             res = R.drawable.w_rain5;               break;

            case "RAIN1_NIGHT":       res = R.drawable.w_rain1_night;         break;
            case "RAIN2_NIGHT":       res = R.drawable.w_rain2_night;         break;
            case "RAIN3_NIGHT":       res = R.drawable.w_rain3_night;         break;
            case "RAIN4_NIGHT":       res = R.drawable.w_rain4_night;         break;
            case "RAIN5_NIGHT":       res = R.drawable.w_rain5_night;         break;

            case "SNOW1":             res = R.drawable.w_snow1;               break;
            case "SNOW2":             res = R.drawable.w_snow2;               break;
            case "SNOW3":             res = R.drawable.w_snow3;               break;
            case "SNOW4":             res = R.drawable.w_snow4;               break;
            case "SNOW5":             res = R.drawable.w_snow5;               break;

            case "SNOW1_NIGHT":       res = R.drawable.w_snow1_night;         break;
            case "SNOW2_NIGHT":       res = R.drawable.w_snow2_night;         break;
            case "SNOW3_NIGHT":       res = R.drawable.w_snow3_night;         break;
            case "SNOW4_NIGHT":       res = R.drawable.w_snow4_night;         break;
            case "SNOW5_NIGHT":       res = R.drawable.w_snow5_night;         break;

            case "WIND_CLEAR":        res = R.drawable.w_wind_clear;          break;
            case "WIND_CLEAR_NIGHT":  res = R.drawable.w_wind_clear_night;    break;
            case "WIND_OVERCAST":     res = R.drawable.w_wind_overcast;      break;
            case "WIND_OVERCAST_NIGHT":res = R.drawable.w_wind_overcast_night; break;

            case "FOG_CLEAR":         res = R.drawable.w_fog_clear;           break;
            case "FOG_CLEAR_NIGHT":   res = R.drawable.w_fog_clear_night;     break;
            case "FOG_OVERCAST":      res = R.drawable.w_fog_overcast;        break;
            case "FOG_OVERCAST_NIGHT":res = R.drawable.w_fog_overcast_night;  break;

            case "HAZE_CLEAR":        res = R.drawable.w_haze_clear;          break;
            case "HAZE_CLEAR_NIGHT":  res = R.drawable.w_haze_clear_night;    break;
            case "HAZE_OVERCAST":     res = R.drawable.w_haze_overcast;       break;
            case "HAZE_OVERCAST_NIGHT":res = R.drawable.w_haze_overcast_night; break;

            case "SLEET":             res = R.drawable.w_sleet;                break;
            case "SLEET_NIGHT":       res = R.drawable.w_sleet_night;          break;

            case "SUN_RISE":          res = R.drawable.w_sunrise;                break;
            case "SUN_DROP":          res = R.drawable.w_sunset;                break;

            // SUMMARY_ keys select warning icons, and the AQI summary reuses the haze warning
            // drawable.
            case "SUMMARY_RAIN":          res = R.drawable.w_warn_rain;         break;
            case "SUMMARY_AQI":           res = R.drawable.w_warn_haze;          break;
            case "SUMMARY_WIND":         res = R.drawable.w_warn_wind;                break;
            case "SUMMARY_HUMIDITY":          res = R.drawable.w_warn_humidity;                break;
            case "SUMMARY_GOOD":          res = R.drawable.w_warn_good;                break;
            case "SUMMARY_TEMPUP":          res = R.drawable.w_warn_tempup;                break;
            case "SUMMARY_TEMPDOWN":         res = R.drawable.w_warn_tempdown;                break;


            default:                                                            break;
        }
        return res;
    }

    /**
     * Resolves a key to a localized sky text. Day and night variants share one string, and all
     * four wind, fog and haze variants collapse to one string per type. Unknown, null or empty
     * keys give the sky_clear text.
     */
    public static String getSkyDescription(String key) {
        if (TextUtils.isEmpty(key)) key = "";

        int resId = R.string.sky_clear; // default

        switch (key) {
            case "CLEAR_DAY":
            case "CLEAR_NIGHT":
                resId = R.string.sky_clear; break;

            case "CLOUDY1":
            case "CLOUDY1_NIGHT":
                resId = R.string.sky_cloudy1; break;

            case "CLOUDY2":
            case "CLOUDY2_NIGHT":
                resId = R.string.sky_cloudy2; break;

            case "CLOUDY3":
            case "CLOUDY3_NIGHT":
                resId = R.string.sky_cloudy3; break;

            case "CLOUDY4":
            case "CLOUDY4_NIGHT":
                resId = R.string.sky_cloudy4; break;

            case "CLOUDY5":
            case "CLOUDY5_NIGHT":
                resId = R.string.sky_cloudy5; break;

            case "OVERCAST":
            case "OVERCAST_NIGHT":
                resId = R.string.sky_overcast; break;

            case "RAIN1":
            case "RAIN1_NIGHT":
                resId = R.string.sky_RAIN1; break;

            case "RAIN2":
            case "RAIN2_NIGHT":
                resId = R.string.sky_RAIN2; break;

            case "RAIN3":
            case "RAIN3_NIGHT":
                resId = R.string.sky_RAIN3; break;

            case "RAIN4":
            case "RAIN4_NIGHT":
                resId = R.string.sky_RAIN4; break;

            case "RAIN5":
            case "RAIN5_NIGHT":
                resId = R.string.sky_RAIN5; break;

            case "SNOW1":
            case "SNOW1_NIGHT":
                resId = R.string.sky_SNOW1; break;

            case "SNOW2":
            case "SNOW2_NIGHT":
                resId = R.string.sky_SNOW2; break;

            case "SNOW3":
            case "SNOW3_NIGHT":
                resId = R.string.sky_SNOW3; break;

            case "SNOW4":
            case "SNOW4_NIGHT":
                resId = R.string.sky_SNOW4; break;

            case "SNOW5":
            case "SNOW5_NIGHT":
                resId = R.string.sky_SNOW5; break;

            case "WIND_CLEAR":
            case "WIND_CLEAR_NIGHT":
            case "WIND_OVERCAST":
            case "WIND_OVERCAST_NIGHT":
                resId = R.string.sky_WIND; break;

            case "FOG_CLEAR":
            case "FOG_CLEAR_NIGHT":
            case "FOG_OVERCAST":
            case "FOG_OVERCAST_NIGHT":
                resId = R.string.sky_FOG; break;

            case "HAZE_CLEAR":
            case "HAZE_CLEAR_NIGHT":
            case "HAZE_OVERCAST":
            case "HAZE_OVERCAST_NIGHT":
                resId = R.string.sky_HAZE; break;

            case "SLEET":
            case "SLEET_NIGHT":
                resId = R.string.sky_SLEET; break;

            default:
                resId = R.string.sky_clear; break;
        }

        // prefer the top activity's resources, fall back to the application's
        try {
            return App.getInstance().getTopActivity().getResources().getString(resId);
        } catch (Exception e) {
            // Any exception from reaching the top activity or its resources is caught, and the
            // same id is read from the application's resources.
            return App.getInstance().getResources().getString(resId);
        }
    }

    /**
     * The condition must be non-null, since toLowerCase is called on it directly, and lowercasing
     * uses the default locale. The tests run in order and the first match wins. "partly_cloudy"
     * must be tested before "cloudy", which would otherwise map it to overcast. Text containing
     * both "clear" and "rain" counts as clear. Plain "cloudy" becomes overcast, and text that
     * matches nothing becomes "clear".
     */
    public static String normalizeCondition(String condition) {
        String c = condition.toLowerCase();
        if (c.contains("clear"))              return "clear";
        if (c.contains("partly_cloudy"))      return "cloudy";
        if (c.contains("cloudy"))             return "overcast";
        if (c.contains("overcast"))           return "overcast";
        if (c.contains("rain"))               return "rain";
        if (c.contains("snow"))               return "snow";
        if (c.contains("wind"))               return "wind";
        if (c.contains("fog"))                return "fog";
        if (c.contains("haze"))               return "haze";
        if (c.contains("sleet"))              return "sleet";
        return "clear";
    }
    /**
     * Same as buildIconKey, but appends the "_night" suffix from getNightSuffix. For example, "snow"
     * with wind 3.0 at night gives "SNOW4_NIGHT".
     */
    public static String buildIconKeyWithTime(String condition, float coverage, float windSpeed, Date systemTime, Date sunrise_start, Date sunrise_end, Date sunset_start, Date sunset_end, Date bluehour_start, Date bluehour_end)
    {
        String prefix = normalizeCondition(condition);
        // Both branches append the suffix. Wind, fog and haze put it after _clear/_overcast, as in
        // "WIND_OVERCAST_NIGHT", and sleet gives "SLEET_NIGHT".
        String nightSuffix = getNightSuffix(systemTime, sunrise_start, sunrise_end, sunset_start, sunset_end, bluehour_start, bluehour_end);
        if(prefix == "rain" || prefix == "snow") {
            return ( prefix + getWindLevel(windSpeed)+nightSuffix).toUpperCase();
        }
        return ( prefix + getCoverLevel(prefix, coverage)+nightSuffix).toUpperCase();
    }

    /**
     * Works like buildIconKeyWithTime, but grades rain and snow by rain amount through
     * getRainLevel instead of wind. Example: "snow" with rain 0.3 by day gives "SNOW3". The suffix
     * is computed first, so all seven Dates are read even for clear conditions.
     */
    public static String buildCloudIconKeyWithTime(String condition, float coverage, float rain, Date systemTime, Date sunrise_start, Date sunrise_end, Date sunset_start, Date sunset_end, Date bluehour_start, Date bluehour_end)
    {
        String prefix = normalizeCondition(condition);
        String nightSuffix = getNightSuffix(systemTime, sunrise_start, sunrise_end, sunset_start, sunset_end, bluehour_start, bluehour_end);
        if(prefix == "rain" || prefix == "snow") {
            return ( prefix + getRainLevel(rain)+nightSuffix).toUpperCase();
        }
        return ( prefix + getCoverLevel(prefix, coverage)+nightSuffix).toUpperCase();
    }

    /**
     * Builds a precipitation key only when the effective type is rain or snow. Otherwise it
     * returns the original condition text uppercased, not a normalized key. Example: condition
     * "cloudy" with type "rain" and intensity 0.3 gives "rain3" plus the suffix, so "RAIN3_NIGHT"
     * at night. With intensity 0 the same input gives "CLOUDY". The Dates are read only on the
     * rain/snow path.
     */
    public static String buildPrecipIconKeyWithTime(String condition, String precipType, float precipIntensity, Date systemTime, Date sunrise_start, Date sunrise_end, Date sunset_start, Date sunset_end, Date bluehour_start, Date bluehour_end)
    {
        String prefix = normalizeCondition(condition);
        // without precipitation, or when the condition already is rain or snow, the condition decides the type
        if(!(precipIntensity > 0) || prefix == "rain" || prefix == "snow") {
            // Writing !(precipIntensity > 0) makes NaN count as no precipitation, as well as zero
            // and negatives.
            precipType = prefix;
        }
        // A caller-supplied precipType is compared by its text.
        if("rain".equals(precipType) || "snow".equals(precipType)) {
            // Snow is graded with getRainLevel too. When the condition alone chose the type at
            // intensity 0, the grade is "1".
            String levelKey = precipType + getRainLevel(precipIntensity);
            condition = levelKey + getNightSuffix(systemTime, sunrise_start, sunrise_end, sunset_start, sunset_end, bluehour_start, bluehour_end);
        }
        return condition.toUpperCase();
    }

    /**
     * Unlike the other two key lookups, key is not replaced when null, so a null key throws
     * NullPointerException at the switch. Backgrounds are shared: CLOUDY1–3 use cloudy3_bg, RAIN4
     * and RAIN5 use rain4_5_bg, and every snow and sleet key uses snow_bg. Night keys reuse the
     * day backgrounds, except CLEAR_NIGHT. Unknown keys, including a bare "CLEAR", keep clear_bg.
     */
    public static int getBackgroundDrawable(String key) {
        int res = R.drawable.clear_bg;
        switch (key) {
            case "CLEAR_DAY":         res = R.drawable.clear_bg;               break;
            case "CLEAR_NIGHT":   res = R.drawable.clear_night_bg;         break;

            case "CLOUDY1":           res = R.drawable.cloudy3_bg;             break;
            case "CLOUDY2":           res = R.drawable.cloudy3_bg;             break;
            case "CLOUDY3":           res = R.drawable.cloudy3_bg;             break;
            case "CLOUDY4":           res = R.drawable.cloudy4_bg;             break;
            case "CLOUDY5":           res = R.drawable.cloudy4_bg;             break;

            case "CLOUDY1_NIGHT":     res = R.drawable.cloudy3_bg;       break;
            case "CLOUDY2_NIGHT":     res = R.drawable.cloudy3_bg;       break;
            case "CLOUDY3_NIGHT":     res = R.drawable.cloudy3_bg;       break;
            case "CLOUDY4_NIGHT":     res = R.drawable.cloudy4_bg;       break;
            case "CLOUDY5_NIGHT":     res = R.drawable.cloudy4_bg;       break;

            case "OVERCAST":          res = R.drawable.overcast_bg;             break;
            case "OVERCAST_NIGHT":    res = R.drawable.overcast_bg;       break;

            case "RAIN1":             res = R.drawable.rain1_bg;               break;
            case "RAIN2":             res = R.drawable.rain2_bg;               break;
            case "RAIN3":             res = R.drawable.rain3_bg;               break;
            case "RAIN4":             res = R.drawable.rain4_5_bg;               break;

            case "RAIN1_NIGHT":       res = R.drawable.rain1_bg;         break;
            case "RAIN2_NIGHT":       res = R.drawable.rain2_bg;         break;
            case "RAIN3_NIGHT":       res = R.drawable.rain3_bg;         break;
            case "RAIN4_NIGHT":       res = R.drawable.rain4_5_bg;         break;
            case "RAIN5_NIGHT":       res = R.drawable.rain4_5_bg;         break;
            case "RAIN5":             res = R.drawable.rain4_5_bg;               break;

            case "SNOW1":             res = R.drawable.snow_bg;               break;
            case "SNOW2":             res = R.drawable.snow_bg;               break;
            case "SNOW3":             res = R.drawable.snow_bg;               break;
            case "SNOW4":             res = R.drawable.snow_bg;               break;
            case "SNOW5":             res = R.drawable.snow_bg;               break;

            case "SNOW1_NIGHT":       res = R.drawable.snow_bg;        break;
            case "SNOW2_NIGHT":       res = R.drawable.snow_bg;         break;
            case "SNOW3_NIGHT":       res = R.drawable.snow_bg;         break;
            case "SNOW4_NIGHT":       res = R.drawable.snow_bg;         break;
            case "SNOW5_NIGHT":       res = R.drawable.snow_bg;         break;

            // Wind keys get the clear background whatever their cover suffix or time of day.
            case "WIND_CLEAR":        res = R.drawable.clear_bg;          break;
            case "WIND_CLEAR_NIGHT":  res = R.drawable.clear_bg;    break;
            case "WIND_OVERCAST":     res = R.drawable.clear_bg;       break;
            case "WIND_OVERCAST_NIGHT":res = R.drawable.clear_bg; break;

            case "FOG_CLEAR":         res = R.drawable.fog_bg;           break;
            case "FOG_CLEAR_NIGHT":   res = R.drawable.fog_bg;     break;
            case "FOG_OVERCAST":      res = R.drawable.fog_bg;       break;
            case "FOG_OVERCAST_NIGHT":res = R.drawable.fog_bg;  break;

            case "HAZE_CLEAR":        res = R.drawable.haze_bg;          break;
            case "HAZE_CLEAR_NIGHT":  res = R.drawable.haze_bg;     break;
            case "HAZE_OVERCAST":     res = R.drawable.haze_bg;       break;
            case "HAZE_OVERCAST_NIGHT":res = R.drawable.haze_bg;  break;

            // SLEET reuses the snow background, day and night.
            case "SLEET":             res = R.drawable.snow_bg;               break;
            case "SLEET_NIGHT":       res = R.drawable.snow_bg;               break;

            default:                                                            break;
        }
        return res;
    }

    /**
     * Takes a drawable id from getBackgroundDrawable and returns a colour resource id, not a
     * resolved colour. Any id not listed gives R.color.cloudy3. The case labels compile only
     * because the R.drawable fields are compile-time constants.
     */
    public static int getBackgroundColor(int backgroundRes) {
        int color = R.color.cloudy3;
        switch(backgroundRes) {
            case R.drawable.clear_bg:          color = R.color.clear_bg;     break;
            case R.drawable.clear_night_bg:   color = R.color.clear_night;   break;
            case R.drawable.cloudy3_bg: color = R.color.cloudy3;     break;
            case R.drawable.overcast_bg:     color = R.color.overcast_bg;   break;
            case R.drawable.cloudy4_bg:        color = R.color.cloudy4;       break;
            case R.drawable.rain4_5_bg:            color = R.color.rain4;           break;
            case R.drawable.rain2_bg:                color = R.color.rain2;         break;
            case R.drawable.rain1_bg:                color = R.color.rain1;         break;
            case R.drawable.rain3_bg:                color = R.color.rain3;         break;
            case R.drawable.snow_bg:                 color = R.color.snow;            break;
            case R.drawable.fog_bg:                 color = R.color.fog;            break;
            case R.drawable.haze_bg:                 color = R.color.haze;            break;
        }
        return color;
    }

    /**
     * Grades precipitation intensity into "1"–"5". Boundaries are ≤0.05, then ≤0.25, ≤0.35 and
     * ≤0.49. Values up to 0.05, including 0 and negatives, give "1"; NaN falls through to the
     * final else and gives "5", as does anything above 0.49.
     */
    public static String getRainLevel(float precipIntensity){
        // The float is widened to double before each comparison with a double literal. 0.05f
        // widens to slightly more than 0.05, so an intensity of exactly 0.05f grades "2", not "1".
        // 0.3 falls in (0.25, 0.35] and gives "3".
        if(precipIntensity<=0.05)
            return "1";
        if(precipIntensity>0.05 && precipIntensity<=0.25)
            return "2";
        if(precipIntensity>0.25 && precipIntensity<=0.35)
            return "3";
        if(precipIntensity>0.35 && precipIntensity<=0.49)
            return "4";
        else
            return "5";
    }

    public static String getCoverLevel(String weatherType, float clearDayLevel){

        // weatherType is compared by reference, so only the literal strings that
        // normalizeCondition returns are recognised. Every other type, including rain, snow,
        // clear, overcast and sleet, gets "", so the key is the bare prefix.
        if(weatherType == "cloudy"){
            // Cloudy uses half-open bands 0.2 wide, so 0.5 gives "3". Negative values and NaN fail
            // every band and fall to "5", as does anything at or above 0.8.
            if(clearDayLevel>=0 && clearDayLevel<0.2)
                return "1";
            if(clearDayLevel>=0.2 && clearDayLevel<0.4)
                return "2";
            if(clearDayLevel>=0.4 && clearDayLevel<0.6)
                return "3";
            if(clearDayLevel>=0.6 && clearDayLevel<0.8)
                return "4";
            else
                return "5";
        }else if(weatherType == "wind" || weatherType == "fog" || weatherType == "haze"){
            // Wind, fog and haze split at 0.5 inclusive: 0.5 gives "_clear" and 0.51 gives
            // "_overcast". Negatives and NaN also give "_overcast".
            if(clearDayLevel>=0 && clearDayLevel<=0.5)
                return "_clear";
            else
                return "_overcast";
        }
        return "";
    }

    /**
     * Grades a wind value into "1"–"5". Boundaries are ≤0.05, then ≤0.9, ≤2.87 and ≤3.5.
     * Values up to 0.05, including 0 and negatives, give "1"; anything above 3.5 gives "5".
     */
    public static String getWindLevel(float windLevel){
        // NaN fails every comparison and gives "5". The float widens before comparison, so 0.9f,
        // slightly under 0.9, grades "2". A wind of 3.0 falls in (2.87, 3.5] and gives "4".
        if(windLevel<=0.05)
            return "1";
        if(windLevel>0.05 && windLevel<=0.9)
            return "2";
        if(windLevel>0.9 && windLevel<=2.87)
            return "3";
        if(windLevel>2.87 && windLevel<=3.5)
            return "4";
        else
            return "5";
    }



    /**
     * Returns "_night" or "" so the result can be appended straight onto a key. Every Date must be
     * non-null. The suffix is returned in three half-open windows: [bluehourStart, sunriseStart),
     * [sunriseEnd, sunsetStart), and (sunsetEnd, bluehourEnd). The sunrise and sunset intervals
     * themselves return "". The exact instant sunsetEnd also returns "". WeatherDataCalc passes
     * today's sunrise and sunset, tomorrow's sunrise and sunset, and the midnights starting today
     * and the day after, so these windows are the nights.
     */
    public static String getNightSuffix(Date systemTime, Date sunriseStart, Date sunriseEnd, Date sunsetStart, Date sunsetEnd, Date bluehourStart, Date bluehourEnd){
        // && binds tighter than ||, so this is three separate range tests joined by OR. The code
        // does not check that the Dates are in order or that the ranges do not overlap.
        if(systemTime.getTime() >= bluehourStart.getTime()  && systemTime.getTime() < sunriseStart.getTime()  || systemTime.getTime() >= sunriseEnd.getTime() && systemTime.getTime() < sunsetStart.getTime()  || systemTime.getTime() > sunsetEnd.getTime() && systemTime.getTime() < bluehourEnd.getTime()){
            return "_night";
        }else
            return "";
    }


}
