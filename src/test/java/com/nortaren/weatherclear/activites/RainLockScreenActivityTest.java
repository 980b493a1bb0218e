/*
 * Checks the rain lock screen: it shows the rain summary stored in the preferences singleton, its
 * open button starts the main screen marked as coming from the lock screen, and its close button
 * finishes the activity.
 */
package com.nortaren.weatherclear.activites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.nortaren.weatherclear.R;
import com.nortaren.weatherclear.model.WeatherPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RainLockScreenActivityTest {

    @Test
    public void showsRainSummaryAndOpensMainScreen() {
        // The summary has to be stored before the activity is built, because setup() runs
        // onCreate, which fills the summary view.
        WeatherPreferences.getInstance().setSummaryOnlyRainContent("Rain in 20 minutes");
        RainLockScreenActivity a = Robolectric.buildActivity(RainLockScreenActivity.class).setup().get();
        assertEquals("Rain in 20 minutes", ((TextView) a.findViewById(R.id.lock_rain_summary)).getText().toString());

        a.findViewById(R.id.lock_open).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The extra is read with a default of false, so this passes only if the open button
        // actually sets the flag to true.
        assertTrue(next.getBooleanExtra("fromLockScreen", false));

        a.findViewById(R.id.lock_close).performClick();
        assertTrue(a.isFinishing());
    }
}
