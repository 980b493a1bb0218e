package com.nortaren.weatherclear.activites;

import com.nortaren.weatherclear.callback.IntCallback;
import com.nortaren.weatherclear.model.WeatherPreferences;

/**
 * Answer handler for the location guide dialog: value 1 continues into the app, any other
 * value closes the activity.
 */
class GuideDialogListener implements IntCallback
{
    final MainActivity activity;

    GuideDialogListener(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onValue(int value)
    {

        // Any value other than 1, including 0, closes the activity, so the app does not start
        // until the user continues past the guide.
        if (value == 1)
        {
            // The guide is dismissed before the permission request, so it is not shown again once
            // the user chooses to continue.
            WeatherPreferences.getInstance().dismissGuide();
            activity.requestLocationPermission();
        }
        else
        {
            activity.finish();
        }
    }
}
