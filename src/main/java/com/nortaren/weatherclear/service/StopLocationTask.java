/*
 * Ends a location run of KLocationService: it clears locating, posts a sticky Reading(5) on
 * EventBus, disconnects the controller when there is one and then stops the service. Any Throwable
 * from stopSelf is printed, not thrown.
 */
package com.nortaren.weatherclear.service;

import com.nortaren.weatherclear.base.AppLogger;
import com.nortaren.weatherclear.records.Reading;

import org.greenrobot.eventbus.EventBus;

class StopLocationTask implements Runnable {

    final KLocationService service;

    StopLocationTask(KLocationService service) {
        this.service = service;
    }

    @Override
    public void run() {
        this.service.locating = false;
        AppLogger.logInfo("Weather.location", "stop ");
        EventBus.getDefault().postSticky(new Reading(5));
        if (this.service.controller != null) {
            this.service.controller.disconnect();
        }
        try {
            this.service.stopSelf();
        } catch (Throwable thw) {
            thw.printStackTrace();
        }
    }
}
