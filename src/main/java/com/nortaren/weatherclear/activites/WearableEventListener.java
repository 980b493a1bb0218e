/*
 * Relays status changes from the wearable connection to MainActivity and to the event bus. After
 * the switch, every code, whether it matched a case or not, is wrapped in a Quantity event. That
 * event is posted on the default EventBus, so subscribers receive each code after the activity's
 * own handling.
 */
package com.nortaren.weatherclear.activites;

import com.nortaren.weatherclear.records.Quantity;
import com.nortaren.weatherclear.wearable.WearConnectionChecker;
import com.nortaren.weatherclear.wearable.WearableListener;

import org.greenrobot.eventbus.EventBus;

class WearableEventListener implements WearableListener
{
    final MainActivity activity;

    WearableEventListener(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onStatusChanged(int what, String message)
    {
        // Codes 2 and 3 show the watch-face guide and the notification-access dialogs, 4 rebinds the
        // notification listener; other codes skip the switch.
        switch (what)
        {
            case 2:

                activity.showWatchFaceGuideOnce();

                break;

            case 3:

                activity.showNotificationAccessOnce();

                break;

            case 4:

                WearConnectionChecker.toggleNotificationListener(activity);

                break;
        }

        Quantity event = new Quantity(what);
        EventBus.getDefault().post(event);
    }
}
