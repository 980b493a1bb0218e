/*
 * Each run copies the requested coordinate into the geocode result and clears the service's
 * locating flag. A complete result, or lastLocation once retries end, goes to
 * KLocationService.dispatchSaveLocationInfo.
 */
package com.nortaren.weatherclear.service;

import android.text.TextUtils;

import com.nortaren.weatherclear.base.AppLogger;
import com.nortaren.weatherclear.base.BackgroundThread;
import com.nortaren.weatherclear.core.App;
import com.nortaren.weatherclear.model.CityService;
import com.nortaren.weatherclear.model.location.LocationInfo;
import com.baidu.mobstat.StatService;

/**
 * Reverse-geocodes a coordinate on a background thread, retrying up to the service's retryCount.
 * It falls back to lastLocation when retries run out.
 */
class CityRequestTask implements Runnable {
    final KLocationService service;
    final double longitude;
    final double latitude;

    CityRequestTask(KLocationService service, double longitude, double latitude) {
        this.service = service;
        this.longitude = longitude;
        this.latitude = latitude;
    }

    @Override
    public void run() {
        LocationInfo info = CityService.reverseGeocode(this.longitude, this.latitude, true);
        // The requested coordinate replaces whatever the geocoder put in the result.
        info.setLongitude(this.longitude);
        info.setLatitude(this.latitude);
        this.service.locating = false;
        String city = info.getCity();
        String address = info.getAddress();
        AppLogger.logInfo("Weather.location", "cityCode: " + city + " cityName: " + address);
        if (TextUtils.isEmpty(address) || TextUtils.isEmpty(city)) {
            // Only an empty address retries; an empty city with an address falls back at once.
            // With retryCount 2 the checks see 2, 1 and 0, so three reposts happen, and the fourth
            // check sees -1 and falls back.
            if (TextUtils.isEmpty(info.getAddress()) && this.service.retryCount-- >= 0) {
                // The same instance is reposted, so each retry geocodes the same coordinate.
                BackgroundThread.postDelayed(this, 1000);
                AppLogger.logInfo("Weather.location", "request cityName " + this.service.retryCount);
            } else {
                KLocationService.dispatchSaveLocationInfo(this.service, this.service.lastLocation);
            }
        } else {
            KLocationService.dispatchSaveLocationInfo(this.service, info);
            AppLogger.logInfo("Weather.location", "requestCity end");
            // The return keeps the shared end-of-request log below from being written twice.
            StatService.onEvent(App.getInstance().appContext, "location_success", "定位成功", 1);
            return;
        }
        AppLogger.logInfo("Weather.location", "requestCity end");
    }
}
