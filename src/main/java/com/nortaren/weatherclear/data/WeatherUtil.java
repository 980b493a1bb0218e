/*
 * Turns weather values into display text according to user preferences. Temperatures come out in
 * Celsius or Fahrenheit, wind speeds in the chosen unit and wind directions as one of sixteen
 * compass names, and option lists are read from string arrays. Preferences come from
 * WeatherPreferences, and most resources are read through App's top activity, so those methods
 * need an activity to exist. Chinese direction names from the weather feed are mapped back to a
 * degree through windDirectionDegrees and then named by getWindDirectionName.
 */
package com.nortaren.weatherclear.data;

import android.content.Context;
import android.util.SparseArray;

import com.nortaren.weatherclear.R;
import com.nortaren.weatherclear.bean.WeatherForecastBean;
import com.nortaren.weatherclear.core.App;
import com.nortaren.weatherclear.model.WeatherPreferences;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Helper class for Weather specific operations.
 */
public class WeatherUtil {

    public static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Keys are sample angles in degrees, and several keys share one name. The reverse lookup in
     * getDegreeFromDirection therefore returns whichever matching key HashMap iteration reaches
     * first.
     */
    static Map<Float, String> windDirectionDegrees = new HashMap<Float, String>();

    static {
        windDirectionDegrees.put(9.1f, "北风");
        windDirectionDegrees.put(30.20f, "东北风");
        windDirectionDegrees.put(50.03f, "东北风");
        windDirectionDegrees.put(75.03f, "东北风");
        windDirectionDegrees.put(98.03f, "东风");
        windDirectionDegrees.put(119.03f, "东南风");
        windDirectionDegrees.put(135.3f, "东南风");
        windDirectionDegrees.put(150.0f, "东南风");
        windDirectionDegrees.put(180.0f, "南风");
        windDirectionDegrees.put(205.0f, "南风");
        windDirectionDegrees.put(220.0f, "西南风");
        windDirectionDegrees.put(240.0f, "西南风");
        windDirectionDegrees.put(260.0f, "西南风");
        windDirectionDegrees.put(300.0f, "西风");
        windDirectionDegrees.put(310.0f, "西北风");
        windDirectionDegrees.put(340.0f, "西北风");
        windDirectionDegrees.put(9.03f, "北风");
    }

    private static SparseArray<String> stringCache = new SparseArray<>();

    public static String formatTemperature(float value, boolean trimUnit) {
        if (isFahrenheit()) {  //华氏度
            // Input is in Celsius, and both branches truncate toward zero. For example, 21.5 gives
            // 70 in Fahrenheit (from 70.7) and 21 in Celsius, and -3.7 gives -3 in Celsius.
            int temperature = (int) (value * 1.8d + 32d);
            return trimUnit ? temperature + "" : temperature + "°";
        } else {
            int temperature = (int) value;
            return trimUnit ? temperature + "" : temperature + "°";
        }
    }

    /**
     * 判断是否是华氏度
     *
     * @return 是否是华氏度
     */
    public static boolean isFahrenheit() {
        return WeatherPreferences.getInstance().isFahrenheit();
    }

    //早间通知选项单位
    public static String[] getNoticeMorningUnits(Context context) {
        return App.getInstance().getTopActivity().getResources().getStringArray(R.array.notice_morning_unit);
    }

    //所有语言选项单位
    public static String[] getLanguageUnits() {
        return App.getInstance().getTopActivity().getResources().getStringArray(R.array.language_unit);
    }

    /**
     * 获取当前语言
     *
     * @return
     */
    public static String getLanguageName() {

        int languageUnit = WeatherPreferences.getInstance().getLanguageUnit();

        // -1 is the automatic setting. Any other value indexes language_unit directly, so it must
        // lie within that array.
        if (languageUnit == -1) {
            return "Auto";
        } else {
            return getLanguageUnits()[languageUnit];
        }
    }

    public static String[] getProbRainUnits() {
        return App.getInstance().getTopActivity().getResources().getStringArray(R.array.prob_rain_unit);
    }

    //时间类型单位获取
    public static String[] getTimeOptions() {

        // Gives four options in order: 0, then 30 minutes, 1 hour and 1.5 hours, with each number
        // joined to the localized unit word.
        return new String[]{"0", "30" + App.getInstance().getTopActivity().getResources().getString(R.string.select_min)
                , "1" + App.getInstance().getTopActivity().getResources().getString(R.string.select_hour), "1.5" + App.getInstance().getTopActivity
                ().getResources().getString(R.string.select_hour)};
    }

    /**
     * 获取当前风速单位名称
     */
    public static String getWindSpeedUnitName() {
        int unit = WeatherPreferences.getInstance().getWindSpeedUnit();

        String[] windSpeedUnits = getWindSpeedUnits();
        // The stored unit is used as an index into wind_speed_unit, so it must match that array's
        // order.
        return windSpeedUnits[unit];
    }

    public static String[] getWindSpeedUnits() {
        return App.getInstance().getTopActivity().getResources().getStringArray(R.array.wind_speed_unit);
    }

    public static String formatWindSpeed(float value) {
        int windSpeedUnit;
        windSpeedUnit = WeatherPreferences.getInstance().getWindSpeedUnit();
        //按单位换算风速
        float windSpeed = WeatherUtils.convertSpeed(value, windSpeedUnit);

        String language = LocaleUtils.getLanguageCode();

        // 3: 风力等级单位
        if (windSpeedUnit == 3) {

            // For unit 3 the speed is shown as a whole level. English uses wind_speed_level2,
            // which takes the unit name before the number, while other languages put the number
            // first.
            if ("en".equalsIgnoreCase(language)) {
                return String.format(App.getInstance().getTopActivity().getString(R.string.wind_speed_level2), getWindSpeedUnitName(), (int) windSpeed);
            }

            return String.format(App.getInstance().getTopActivity().getString(R.string.wind_speed_level), (int) windSpeed, getWindSpeedUnitName());
        } else {
            if (windSpeed < 10) {
                // Below 10 the speed is truncated, not rounded, to one decimal, e.g. 7.68 gives
                // 7.6. At 10 or more it is truncated to a whole number passed as a float, so 12.9
                // is passed as 12.0. That string is read through App rather than the top activity.
                float windSpeedl = (int) (windSpeed * 10) / 10.0f;
                return String.format(App.getInstance().getTopActivity().getString(R.string.wind_speed_lgh), windSpeedl, getWindSpeedUnitName());
            } else {
                return String.format(App.getInstance().getString(R.string.wind_speed_lgh_2), (float) (int) windSpeed, getWindSpeedUnitName());
            }
        }

    }

    //通过中文风向获取本地化的风向名称
    public static String getDegreeFromDirection(String direction) {
        // A null or unmatched direction keeps 9.1 degrees and so comes out as north.
        float degrees = 9.1f;

        //网接口返回的风向这里处理
        for (Float key : windDirectionDegrees.keySet()) {
            String dir = windDirectionDegrees.get(key);
            if (dir.equals(direction)) {
                degrees = key;
                break;
            }
        }
        return getWindDirectionName(degrees, App.getInstance());
    }

    /**
     * 获取风向字符串
     *
     * @param degrees
     * @param context
     * @return
     */
    public static String getWindDirectionName(float degrees, Context context) {
        //16方向风向
        if (degrees < 11.26) {
            // Sixteen sectors of 22.5 degrees centred on the compass points. Values below 11.26 or
            // above 348.75 are north, as are negative values; for example, 100 falls at or below
            // 101.25 and is east.
            return context.getString(R.string.wind_direction_N);
        } else if (degrees <= 33.75 && degrees >= 11.26) {
            return context.getString(R.string.wind_direction_NNE);
        } else if (degrees <= 56.25) {
            return context.getString(R.string.wind_direction_NE);
        } else if (degrees <= 78.75) {
            return context.getString(R.string.wind_direction_ENE);
        } else if (degrees <= 101.25) {
            return context.getString(R.string.wind_direction_E);
        } else if (degrees <= 123.75) {
            return context.getString(R.string.wind_direction_ESE);
        } else if (degrees <= 146.25) {
            return context.getString(R.string.wind_direction_SE);
        } else if (degrees <= 168.75) {
            return context.getString(R.string.wind_direction_SSE);
        } else if (degrees <= 191.25) {
            return context.getString(R.string.wind_direction_S);
        } else if (degrees <= 213.75) {
            return context.getString(R.string.wind_direction_SSW);
        } else if (degrees <= 236.25) {
            return context.getString(R.string.wind_direction_SW);
        } else if (degrees <= 258.75) {
            return context.getString(R.string.wind_direction_WSW);
        } else if (degrees <= 281.25) {
            return context.getString(R.string.wind_direction_W);
        } else if (degrees <= 303.75) {
            return context.getString(R.string.wind_direction_WNW);
        } else if (degrees <= 326.25) {
            return context.getString(R.string.wind_direction_NW);
        } else if (degrees <= 348.75) {
            return context.getString(R.string.wind_direction_NNW);
        }
        return context.getString(R.string.wind_direction_N);
    }

    public static int[] getMaxTemperatures(List<WeatherForecastBean.ResultBean.DailyBean.TemperatureBeanX> temperatures) {
        // Returns null, not an empty array, for a null or empty list.
        if (temperatures == null || temperatures.size() <= 0) {
            return null;
        }
        int[] maxTemps = new int[temperatures.size()];
        boolean isFahrenheit = isFahrenheit();
        for (int i = 0; i < temperatures.size(); i++) {
            // The value is truncated to int before conversion, so 21.9 becomes 21 and then 69 in
            // Fahrenheit, while formatTemperature would give 71 from 21.9.
            int maxTemp = (int) temperatures.get(i).getMax();
            if (isFahrenheit) {
                maxTemp = (int) (maxTemp * 1.8d + 32d);
            }
            maxTemps[i] = maxTemp;
        }
        return maxTemps;
    }

    public static int[] getMinTemperatures(List<WeatherForecastBean.ResultBean.DailyBean.TemperatureBeanX> temperatures) {
        if (temperatures == null || temperatures.size() <= 0) {
            return null;
        }
        int[] minTemps = new int[temperatures.size()];
        boolean isFahrenheit = isFahrenheit();
        for (int i = 0; i < temperatures.size(); i++) {
            // Same truncation order as getMaxTemperatures.
            int minTemp = (int) temperatures.get(i).getMin();
            if (isFahrenheit) {
                minTemp = (int) (minTemp * 1.8d + 32d);
            }
            minTemps[i] = minTemp;
        }
        return minTemps;
    }

    //按偏好设置中的编号获取日期格式
    public static String getCurrentTimePattern() {
        // The preference value returned by getMcc is passed unchanged as the code, and a value not
        // listed there gives d/M.
        return DateUtil.getDatePatternForCode(WeatherPreferences.getInstance().getMcc());
    }


}
