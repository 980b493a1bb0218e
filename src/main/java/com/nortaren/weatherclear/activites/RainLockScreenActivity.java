package com.nortaren.weatherclear.activites;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.nortaren.weatherclear.R;
import com.nortaren.weatherclear.model.WeatherPreferences;

/**
 * Rain warning shown over the lock screen: the stored rain summary, a button that opens the app,
 * one that closes this screen and one that stops it for today (IsStopShowLockScreenToday, read
 * by ScreenStateReceiver with ShowLockScreenTime).
 */
public class RainLockScreenActivity extends AppCompatActivity implements View.OnClickListener {

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag is added before the content is set, so this window can show above the keyguard.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        setContentView(R.layout.activity_rain_lock_screen);
        ((TextView) findViewById(R.id.lock_rain_summary)).setText(WeatherPreferences.getInstance().getSummaryOnlyRainContent());
        findViewById(R.id.lock_open).setOnClickListener(new LockScreenOpenListener(this));
        findViewById(R.id.lock_close).setOnClickListener(new RainLockFinishListener(this));
        findViewById(R.id.lock_stop_today).setOnClickListener(this);
    }

    /**
     * Only lock_stop_today is bound to this listener, so every call means "stop for today".
     */
    @Override
    public void onClick(View v) {
        // The flag is written before finish, so the screen is closed only after the stop is
        // recorded.
        WeatherPreferences.getInstance().setLockScreenStopToday(true);
        finish();
    }
}
