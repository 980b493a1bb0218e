package com.nortaren.weatherclear.data;

import com.nortaren.weatherclear.R;
import com.nortaren.weatherclear.core.App;

/**
 * Value and description texts for the rows of the detail card: humidity (a fraction), and the
 * ultraviolet, car washing and cold risk indexes (levels from 1).
 */
public class WeatherTextFormatter {

    /**
     * For example 0.65 gives "65%".
     */
    public static String formatHumidity(double humidity) {
        // Math.round rounds halves up, e.g. 0.125 gives 12.5, which rounds to 13%.
        return Math.round(humidity * 100) + "%";
    }

    /**
     * Same bands as the card's humidity icon: below 0.3 dry, up to 0.8 comfortable, above humid.
     */
    public static String describeHumidity(double humidity) {
        // The bounds belong to the middle band: exactly 0.3 and exactly 0.8 both read as
        // comfortable.
        if (humidity < 0.3) {
            return App.getInstance().getString(R.string.detail_humidity_dry);
        } else if (humidity <= 0.8) {
            return App.getInstance().getString(R.string.detail_humidity_comfortable);
        }
        return App.getInstance().getString(R.string.detail_humidity_humid);
    }

    /**
     * Each index has a value array and a description array, both read through level with the same
     * index.
     */
    public static String formatUv(int uv) {
        return level(R.array.detail_uv_levels, uv);
    }

    public static String describeUv(int uv) {
        return level(R.array.detail_uv_descriptions, uv);
    }

    public static String formatCarWash(int carWash) {
        return level(R.array.detail_car_wash_levels, carWash);
    }

    public static String describeCarWash(int carWash) {
        return level(R.array.detail_car_wash_descriptions, carWash);
    }

    public static String formatColdRisk(int coldRisk) {
        return level(R.array.detail_cold_risk_levels, coldRisk);
    }

    public static String describeColdRisk(int coldRisk) {
        return level(R.array.detail_cold_risk_descriptions, coldRisk);
    }

    /**
     * Level 1 is the first entry; levels above the last entry read as the last one.
     */
    private static String level(int arrayRes, int level) {
        String[] texts = App.getInstance().getResources().getStringArray(arrayRes);
        // Levels must be 1 or more, because 0 gives index -1 and throws. With 5 entries, level 7
        // gives min(7, 5) - 1 = 4, the last entry.
        return texts[Math.min(level, texts.length) - 1];
    }
}
