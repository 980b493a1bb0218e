/*
 * Touch listener that keeps the add-city activity it finishes.
 */
package com.nortaren.weatherclear.activites;

import android.view.MotionEvent;
import android.view.View;

/**
 * Closes the add-city screen when the back view is released.
 */
class AddCityTouchListener implements View.OnTouchListener {
    final AddCityActivity activity;

    AddCityTouchListener(AddCityActivity addCityActivity) {
        this.activity = addCityActivity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            this.activity.finish();
        }
        // It returns true for every event, so the view consumes the gesture from DOWN onward and
        // receives the UP that finishes the activity.
        return true;
    }
}
