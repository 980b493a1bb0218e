package com.nortaren.weatherclear.service;

import com.nortaren.weatherclear.base.AppLogger;
import com.nortaren.weatherclear.data.WeatherUtils;
import com.nortaren.weatherclear.model.location.LocationCallback;
import com.nortaren.weatherclear.model.location.LocationInfo;
import com.nortaren.weatherclear.records.Reading;

import org.greenrobot.eventbus.EventBus;

class LocationCallbackImpl implements LocationCallback {
    final KLocationService service;
    final int source;

    LocationCallbackImpl(KLocationService service, int source) {
        this.service = service;
        this.source = source;
    }

    @Override
    public void onLocationReceived(LocationInfo locationInfo) {
        AppLogger.logInfo("Weather.location", "request location end from: " + this.source);
        this.service.locating = false;
        // A null result is handled as error 10086, so it follows the same path as onError.
        if (locationInfo == null) {
            onError(10086);
        } else if (WeatherUtils.isValidCoordinate(locationInfo.getLatitude(), locationInfo.getLongitude())) {
            // When the helper returns false, the service is stopped after a 10000 delay.
            if (!KLocationService.dispatchLocationUpdated(this.service, locationInfo, this.source)) {
                KLocationService.dispatchDelayStopService(this.service, 10000);
            }
        } else {
            AppLogger.logInfo("Weather.location", "isValidLocation fail");
            // Invalid coordinates post Reading(100) and schedule no stop, unlike onError.
            EventBus.getDefault().postSticky(new Reading(100));
        }
    }

    @Override
    public void onError(int errorCode) {
        AppLogger.logInfo("Weather.location", "doBLFailure: " + errorCode + ": " + this.source);
        EventBus.getDefault().postSticky(new Reading(100));
        // Errors stop the service after a 1000 delay.
        KLocationService.dispatchDelayStopService(this.service, 1000);
    }
}
