/*
 * Receives an Intent to launch, wraps it in an activity PendingIntent, and sets that as the click
 * action of the linearLayout view in the widget service's shared views.
 */
package com.nortaren.weatherclear.service;

import android.app.PendingIntent;
import android.content.Intent;

import com.nortaren.weatherclear.ClockLauncher;
import com.nortaren.weatherclear.R;
import com.nortaren.weatherclear.base.AppLogger;
import com.nortaren.weatherclear.core.App;

class WidgetClickListener implements ClockLauncher.IntentCallback {

    final WidgetUpdateService widgetService;

    WidgetClickListener(WidgetUpdateService widgetUpdateService) {
        this.widgetService = widgetUpdateService;
    }

    @Override
    public void accept(Intent intent) {
        // Any exception is logged as a warning and swallowed, so the caller never sees the
        // failure.
        try {
            this.widgetService.views.setOnClickPendingIntent(R.id.linearLayout, PendingIntent.getActivity(App.getInstance(), 0, intent, 0));
        } catch (Exception e) {
            AppLogger.logWarning("WidgetUpdateService", "getAlarmIntent  " + e.toString());
        }
    }
}
