/*
 * Exercises KSettingActivity and NoticeBeforeRainSetting through Robolectric, all sharing the
 * WeatherPreferences singleton. setUp first waits for the startup pool, then puts back every
 * preference the tests read, so each test starts from Celsius, m/s and the first options. Helpers
 * click a settings row, take the dialog it showed and click a radio option, which has to close
 * that dialog. Each choice is checked on screen and in the preferences, and a second screen built
 * later must show the same texts from storage alone.
 */
package com.nortaren.weatherclear.activites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.nortaren.weatherclear.R;
import com.nortaren.weatherclear.base.TaskExecutor;
import com.nortaren.weatherclear.model.WeatherPreferences;
import com.nortaren.weatherclear.view.LghSeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * Settings screen: choices made in the option dialogs are shown, stored and shown again by a new
 * settings screen; the rain notice screen stores its values and hands them back.
 */
@RunWith(RobolectricTestRunner.class)
public class KSettingActivityTest {
    /**
     * The same instance the screens read and write, so what is set here is what a newly built
     * screen shows.
     */
    private final WeatherPreferences prefs = WeatherPreferences.getInstance();

    @Before
    public void setUp() throws InterruptedException {
        // App start sets the units on a pool thread; wait for it so it cannot overwrite these.
        ThreadPoolExecutor startup = TaskExecutor.getInstance().executor;
        // Polls at most 500 times, 10 ms apart (about 5 s), until the pool's completed count
        // catches up with its task count; after that it goes on regardless.
        for (int i = 0; i < 500 && startup.getCompletedTaskCount() < startup.getTaskCount(); i++) {
            Thread.sleep(10);
        }
        prefs.setFahrenheit(false);
        prefs.setWindSpeedUnit(0);
        prefs.setNoticeEveryMorning(0);
        prefs.setWidgetTimeSet(false);
        prefs.setLanguageUnit(0);
        // Both rain values start at -1, so the 3 and 0 the rain test expects can only come from
        // its taps.
        prefs.setRainBeforeTime(-1);
        prefs.setProbBeforeTime(-1);
    }

    private static KSettingActivity open() {
        return Robolectric.buildActivity(KSettingActivity.class).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static Dialog openDialog(Activity a, int row) {
        a.findViewById(row).performClick();
        // getLatestDialog returns the most recent dialog shown, so this relies on the row click
        // having opened one.
        return ShadowDialog.getLatestDialog();
    }

    private static void choose(Activity a, int row, int option) {
        Dialog dialog = openDialog(a, row);
        ((RadioGroup) dialog.findViewById(R.id.option_rg)).getChildAt(option).performClick();
        // The dialog must close on a choice; a dialog still showing would mean the click did not
        // go through.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void chosenSettingsAreShownAndKeptForTheNextScreen() {
        ActivityController<KSettingActivity> first = Robolectric.buildActivity(KSettingActivity.class).setup();
        KSettingActivity a = first.get();
        // Option indexes: 0 of the temperature dialog gives Fahrenheit, and 2 of the wind dialog
        // gives mph, stored as wind unit 2.
        choose(a, R.id.ln_temperature, 0);
        choose(a, R.id.ln_wind_speed, 2);
        choose(a, R.id.notice_every_morning_container, 1);
        choose(a, R.id.widget_time_set_container, 1);
        // The texts are captured before the first screen is destroyed, so the second screen is
        // compared with what the first one showed.
        String[] shown = {text(a, R.id.tv_unit), text(a, R.id.tv_wind_speed_unit),
                text(a, R.id.notice_every_morning), text(a, R.id.widget_time_set)};
        assertEquals(a.getString(R.string.setting_fahrenheit_txt), shown[0]);
        assertEquals("mph", shown[1]);
        assertEquals(a.getResources().getStringArray(R.array.notice_morning_unit)[1], shown[2]);
        assertEquals(a.getString(R.string.setting_widget_clock_24hour), shown[3]);
        assertTrue(prefs.isFahrenheit());
        assertEquals(2, prefs.getWindSpeedUnit());
        // Destroying the first screen before opening the second means the second can only get the
        // choices from the stored preferences.
        first.pause().stop().destroy();

        KSettingActivity b = open();
        assertEquals(shown[0], text(b, R.id.tv_unit));
        assertEquals(shown[1], text(b, R.id.tv_wind_speed_unit));
        assertEquals(shown[2], text(b, R.id.notice_every_morning));
        assertEquals(shown[3], text(b, R.id.widget_time_set));

        // A new language closes the screens and opens the main screen again.
        choose(b, R.id.ln_language, 3);
        // Option 3 of the language dialog is expected to finish this screen and start
        // MainActivity, and a screen opened afterwards shows English.
        assertTrue(b.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(b).getNextStartedActivity().getComponent().getClassName());
        assertEquals("English", text(open(), R.id.tv_language_unit));
    }

    @Test
    public void cancelledDialogChangesNothing() {
        KSettingActivity a = open();
        // Cancelling both dialogs must leave the preferences and labels at setUp's values: wind
        // unit 0 (m/s) and Celsius.
        openDialog(a, R.id.ln_wind_speed).cancel();
        openDialog(a, R.id.ln_temperature).cancel();
        assertEquals(0, prefs.getWindSpeedUnit());
        assertFalse(prefs.isFahrenheit());
        assertEquals("m/s", text(a, R.id.tv_wind_speed_unit));
        assertEquals(a.getString(R.string.setting_celsius_txt), text(a, R.id.tv_unit));
    }

    private static void tap(View v, float x) {
        // A down and an up event 50 ms apart at the same x, with y 10 and no meta state, makes a
        // single tap.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 10, 0));
    }

    @Test
    public void rainNoticeScreenStoresItsValues() {
        // The rain row is offered only for allowed SIM countries (MCC 460 here).
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("46000");
        KSettingActivity a = open();
        a.findViewById(R.id.before_rain_container).performClick();
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        // Robolectric only records the start, so the rain screen is built by hand from the
        // recorded intent, expected with request code 12.
        assertEquals(12, started.requestCode);
        NoticeBeforeRainSetting n = Robolectric.buildActivity(NoticeBeforeRainSetting.class, started.intent).setup().get();

        View timeBar = n.findViewById(R.id.rain_time_seek);
        // A tap at the bar's last pixel should select its highest step and a tap at x 0 its
        // lowest; the asserts expect these to be stored as 3 and 0.
        tap(timeBar, timeBar.getWidth() - 1);
        tap(n.findViewById(R.id.rain_prob_seek), 0);
        n.findViewById(R.id.tv_back).performClick();

        assertTrue(n.isFinishing());
        assertEquals(3, prefs.getRainBeforeTime());
        assertEquals(0, prefs.getProbBeforeTime());
        // Hands the rain screen's result back to the settings screen by hand, as the system would
        // on return.
        shadowOf(a).receiveResult(started.intent, shadowOf(n).getResultCode(), shadowOf(n).getResultIntent());
        // Stored time 3 is expected to read as 1.5 plus the hour label, then a comma and the first
        // entry of prob_rain_unit for stored value 0.
        String expected = "1.5" + a.getString(R.string.select_hour) + "," + a.getResources().getStringArray(R.array.prob_rain_unit)[0];
        assertEquals(expected, text(a, R.id.before_rain));
    }

    @Test
    public void seekBarMadeInCodeMeasuresAndDraws() {
        LghSeekBar bar = new LghSeekBar(open());
        // A bar made in code with null labels must still measure and draw without its layout
        // attributes.
        bar.setLabels(null);
        // A height spec of 0 is UNSPECIFIED with size 0, so the bar picks its own height, which
        // the assert requires to be above 0.
        bar.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0);
        bar.layout(0, 0, bar.getMeasuredWidth(), bar.getMeasuredHeight());
        // The 1080x200 canvas is fixed and does not depend on the measured height.
        bar.draw(new Canvas(Bitmap.createBitmap(1080, 200, Bitmap.Config.ARGB_8888)));
        assertTrue(bar.getMeasuredHeight() > 0);
    }
}
