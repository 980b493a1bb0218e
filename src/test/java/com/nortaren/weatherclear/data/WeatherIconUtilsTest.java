/*
 * Checks small helpers the weather cards draw with. Zero precipitation gives the lightest rain
 * level and icon key. The precipitation type is matched by text. A sleet night uses the snow
 * background. The northwest and southeast wind entries are not named north or south. randomInRange
 * can return both ends of its range.
 */
package com.nortaren.weatherclear.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.nortaren.weatherclear.R;
import com.nortaren.weatherclear.core.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/** Icon keys, wind direction names and random ranges, the helpers the weather cards draw with. */
@RunWith(RobolectricTestRunner.class)
public class WeatherIconUtilsTest {

    @Test
    public void noRainOrCalmGivesTheLightestLevel() {
        // A precipitation of zero maps to level "1", and the icon key for "rain" with zero amounts
        // becomes "RAIN1".
        assertEquals("1", WeatherIconUtils.getRainLevel(0f));
        assertEquals("RAIN1", WeatherIconUtils.buildIconKey("rain", 0f, 0f));
    }

    @Test
    public void precipTypeIsMatchedByTextAndSleetNightHasTheSnowBackground() {
        Date d = new Date(0); // every boundary at one instant: day
        // new String makes a distinct instance with the same content, so the expected SNOW2 key
        // comes out only if the type is compared by content rather than by reference.
        assertEquals("SNOW2", WeatherIconUtils.buildPrecipIconKeyWithTime("CLOUDY3", new String("snow"), 0.1f, d, d, d, d, d, d, d));
        assertEquals(R.drawable.snow_bg, WeatherIconUtils.getBackgroundDrawable("SLEET_NIGHT"));
    }

    @Test
    public void northWestAndSouthEastLabelsStayOffNorthAndSouth() {
        App app = App.getInstance();
        // Each entry of the degree map is named through the app's resources, and only the entries
        // whose stored value is 西北风 or 东南风 are checked.
        for (Map.Entry<Float, String> e : WeatherUtil.windDirectionDegrees.entrySet()) {
            String name = WeatherUtil.getWindDirectionName(e.getKey(), app);
            if (e.getValue().equals("西北风")) assertNotEquals(app.getString(R.string.wind_direction_N), name);
            if (e.getValue().equals("东南风")) assertNotEquals(app.getString(R.string.wind_direction_S), name);
        }
    }

    @Test
    public void randomInRangeReachesBothEnds() {
        Set<Integer> seen = new HashSet<>();
        // Over 200 draws from randomInRange(0, 1), both 0 and 1 must appear and nothing else, so
        // both bounds are inclusive.
        for (int i = 0; i < 200; i++) seen.add(RandomUtil.randomInRange(0, 1));
        assertEquals(Set.of(0, 1), seen);
    }
}
