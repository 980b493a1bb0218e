package com.nortaren.weatherclear.activites;

import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.nortaren.weatherclear.R;
import com.nortaren.weatherclear.callback.IntCallback;
import com.nortaren.weatherclear.model.WeatherPreferences;
import com.nortaren.weatherclear.ui.PrivacyDialogHelper;

/**
 * Launcher: shows the privacy dialog until it is agreed to, then opens the main screen after a short
 * delay (WelcomeDelayRunnable posts message 1 to WelcomeHandler).
 */
public class WelcomeActivity extends AppCompatActivity implements IntCallback {
    private final Handler handler = new WelcomeHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        // After one agreement the dialog is skipped on every later start.
        if (WeatherPreferences.getInstance().isPrivacyAgreed()) {
            openMain();
        } else {
            PrivacyDialogHelper.showPrivacyDialog(this, this);
        }
    }

    /**
     * The privacy dialog's answer: 1 agree, 0 refuse (which closes the app).
     */
    @Override
    public void onValue(int value) {
        // Any value other than 1 counts as a refusal.
        if (value == 1) {
            WeatherPreferences.getInstance().setPrivacyAgreed(true);
            openMain();
        } else {
            finish();
        }
    }

    private void openMain() {
        // The main screen opens 1000 ms later. The runnable is given the handler so it can post
        // message 1.
        handler.postDelayed(new WelcomeDelayRunnable(this, handler), 1000);
    }

    @Override
    protected void onDestroy() {
        // A null token removes every pending runnable and message, so a pending open never fires
        // after destroy.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
