/*
 * Drives the welcome screen's privacy dialog in both directions. Agreeing starts the main screen,
 * finishes the welcome screen and is remembered, so a second launch shows no dialog. Refusing
 * finishes the screen without starting anything and leaves the agreement unset. A last test checks
 * the dialog's title, and that a message resource set on a ConfirmDialog ends up in its message
 * view.
 */
package com.nortaren.weatherclear.activites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.nortaren.weatherclear.R;
import com.nortaren.weatherclear.model.WeatherPreferences;
import com.nortaren.weatherclear.widget.ConfirmDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    @Test
    public void agreeingOpensTheMainScreenAndIsNotAskedAgain() {
        WelcomeActivity first = Robolectric.setupActivity(WelcomeActivity.class);
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy.isShowing());
        privacy.findViewById(R.id.button_ok).performClick();
        // The main looper's clock moves forward two seconds, so main-thread posts delayed by up to
        // that long run before the started activity is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(MainActivity.class.getName(),
                shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        assertTrue(first.isFinishing());

        // The recorded dialogs are cleared so that getLatestDialog sees only dialogs from the
        // second launch, and null there means no privacy dialog was shown.
        ShadowDialog.reset();
        WelcomeActivity second = Robolectric.setupActivity(WelcomeActivity.class);
        assertNull(ShadowDialog.getLatestDialog());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Even without the dialog, the second launch must still start the main screen once the
        // same two seconds have passed.
        assertEquals(MainActivity.class.getName(),
                shadowOf(second).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusingClosesTheApp() {
        WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);
        ShadowDialog.getLatestDialog().findViewById(R.id.button_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(welcome.isFinishing());
        assertNull(shadowOf(welcome).getNextStartedActivity());
        // Besides finishing without a next activity, refusing must not store the agreement in the
        // preferences singleton.
        assertFalse(WeatherPreferences.getInstance().isPrivacyAgreed());
    }

    @Test
    public void privacyDialogHasItsTitleAndAMessageResIsTheMessage() {
        WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);
        TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_title);
        assertEquals(welcome.getString(R.string.dlg_privacy_dlg_title), title.getText().toString());
        // The dialog is built directly on the welcome activity and is never shown; only its
        // message view's text is compared with the resource string.
        ConfirmDialog dialog = new ConfirmDialog(welcome);
        dialog.setMessageRes(R.string.dlg_privacy_dlg_yes);
        assertEquals(welcome.getString(R.string.dlg_privacy_dlg_yes), dialog.getMessageView().getText().toString());
    }
}
