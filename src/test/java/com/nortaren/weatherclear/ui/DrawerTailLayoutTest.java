/*
 * Inflates the drawer footer layout and clicks each entry, reading the started intent from the
 * application's shadow to check its target screen, action, address or shared text. A second test
 * attaches the footer to a plain activity and checks that the footer is not registered on EventBus
 * once that activity is destroyed.
 */
package com.nortaren.weatherclear.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.nortaren.weatherclear.R;
import com.nortaren.weatherclear.activites.AboutActivity;
import com.nortaren.weatherclear.activites.KFeedBackActivity;
import com.nortaren.weatherclear.activites.KSettingActivity;
import com.nortaren.weatherclear.core.App;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Each footer entry of the drawer starts its screen or intent.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawerTailLayoutTest {

    /**
     * getNextStartedActivity removes the intent from the shadow's queue, so each click's intent is
     * read on its own.
     */
    private static Intent click(View tail, int id) {
        tail.findViewById(id).performClick();
        return shadowOf(App.getInstance()).getNextStartedActivity();
    }

    @Test
    public void footerEntriesStartTheirScreensOrIntents() {
        // Inflated with the application as context and no parent, so the clicks start activities
        // through the application.
        View tail = View.inflate(App.getInstance(), R.layout.drawer_tail_layout, null);

        assertEquals(KSettingActivity.class.getName(), click(tail, R.id.tv_set).getComponent().getClassName());
        assertEquals(AboutActivity.class.getName(), click(tail, R.id.tv_about).getComponent().getClassName());

        Intent different = click(tail, R.id.tv_different);
        assertEquals(KFeedBackActivity.class.getName(), different.getComponent().getClassName());
        // This entry opens the in-app feedback screen and passes the page address in the url
        // extra.
        assertEquals("http://www.baidu.com/", different.getStringExtra("url"));

        Intent feedback = click(tail, R.id.tv_feedback);
        assertEquals(Intent.ACTION_VIEW, feedback.getAction());
        // Feedback and rating leave the app through ACTION_VIEW intents; only the start or end of
        // their addresses is checked.
        assertTrue(feedback.getDataString().startsWith("https://feedback.vendor.example/"));

        Intent rate = click(tail, R.id.tv_five_start);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // The data string doubles as the failure message, so a wrong address shows up in the
        // report.
        assertTrue(rate.getDataString(), rate.getDataString().endsWith("details?id=com.nortaren.weatherclear"));

        Intent share = click(tail, R.id.tv_share);
        // Sharing goes through a chooser; the wrapped intent in EXTRA_INTENT carries text that
        // contains the app's id.
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent sent = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("id=com.nortaren.weatherclear"));

        assertEquals("https://www.transmyapp.com/p/PROJECT_ID", click(tail, R.id.tv_translation_team).getDataString());
    }

    @Test
    public void footerLeavesEventBusWhenItsActivityIsDestroyed() {
        // setup takes the activity through create, start and resume, so the footer can be attached
        // to a live activity before teardown.
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        View tail = View.inflate(controller.get(), R.layout.drawer_tail_layout, null);
        controller.get().setContentView(tail);
        // The check runs only after destroy, so the footer must have dropped any EventBus
        // registration by the time its activity ends.
        controller.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(tail));
    }
}
