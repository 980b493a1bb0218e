/*
 * Click handler on the rain lock-screen activity. It opens MainActivity with the boolean extra
 * "fromLockScreen" set to true, and does not finish the lock-screen activity.
 */
package com.nortaren.weatherclear.activites;

import android.content.Intent;
import android.view.View;

class LockScreenOpenListener implements View.OnClickListener
{
    final RainLockScreenActivity activity;

    LockScreenOpenListener(RainLockScreenActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra("fromLockScreen", true);
        activity.startActivity(intent);
    }
}
