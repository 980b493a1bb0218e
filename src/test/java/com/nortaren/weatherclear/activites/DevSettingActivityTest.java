/*
 * Builds DevSettingActivity through a full Robolectric setup and checks that its tv_ver view shows
 * the version text 1.0.
 */
package com.nortaren.weatherclear.activites;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.nortaren.weatherclear.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DevSettingActivityTest {

    @Test
    public void showsTheAppVersion() {
        DevSettingActivity a = Robolectric.buildActivity(DevSettingActivity.class).setup().get();
        assertEquals("1.0", ((TextView) a.findViewById(R.id.tv_ver)).getText().toString());
    }
}
