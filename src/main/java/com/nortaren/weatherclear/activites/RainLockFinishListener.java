package com.nortaren.weatherclear.activites;

import android.view.View;

/**
 * Click listener that finishes the rain lock screen activity.
 */
class RainLockFinishListener implements View.OnClickListener {
    /**
     * Kept so the click can finish the lock screen it was created for.
     */
    final RainLockScreenActivity activity;

    RainLockFinishListener(RainLockScreenActivity rainLockScreenActivity) {
        this.activity = rainLockScreenActivity;
    }

    /**
     * Any click on the attached view closes the lock screen.
     */
    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
