package com.nortaren.weatherclear.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Screen on/off receiver of KJobService: like a job run, each screen change starts
 * BackgroundService again while the job service is enabled.
 */
class JobScreenReceiver extends BroadcastReceiver {
    final KJobService service;

    JobScreenReceiver(KJobService kJobService) {
        this.service = kJobService;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Checked on each broadcast, so disabling the job service stops these restarts at once.
        if (this.service.enabled) {
            BackgroundService.start();
        }
    }
}
