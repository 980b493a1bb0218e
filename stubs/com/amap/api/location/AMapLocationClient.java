/**
 * Stand-in for AMap's location client (the AMap location SDK is not served by any registry).
 * It reports the location a setting gives instead of asking a location service:
 * {@link #location} = "latitude,longitude,country,city,district,street" (the fields after the
 * coordinates may be left out), initially from the system property weatherclear.location.
 * startLocation delivers that fix to the listener on the main thread, as the SDK does; with no
 * setting (or one that cannot be read) it delivers a fix with error code 13 (location failed).
 */
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    public static volatile String location = System.getProperty("weatherclear.location");

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private boolean started;

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void unRegisterLocationListener(AMapLocationListener listener) {
        if (this.listener == listener) {
            this.listener = null;
        }
    }

    /**
     * Ignored here.
     */
    public void setLocationOption(AMapLocationClientOption option) {
    }

    public boolean isStarted() {
        return started;
    }

    /**
     * Delivers one fix per call, while the SDK keeps locating at intervals unless set to locate
     * once.
     */
    public void startLocation() {
        started = true;
        final AMapLocation fix = readSetting(location);
        handler.post(new Runnable() {
            @Override
            public void run() {
                AMapLocationListener l = listener;
                if (started && l != null) {
                    l.onLocationChanged(fix);
                }
            }
        });
    }

    public void stopLocation() {
        started = false;
    }

    public void onDestroy() {
        started = false;
        listener = null;
    }

    private static AMapLocation readSetting(String setting) {
        AMapLocation fix = new AMapLocation("lbs");
        try {
            String[] parts = setting.split(",", -1);
            fix.setLatitude(Double.parseDouble(parts[0].trim()));
            fix.setLongitude(Double.parseDouble(parts[1].trim()));
            fix.setCountry(parts.length > 2 ? parts[2].trim() : "");
            fix.setCity(parts.length > 3 ? parts[3].trim() : "");
            fix.setDistrict(parts.length > 4 ? parts[4].trim() : "");
            fix.setStreet(parts.length > 5 ? parts[5].trim() : "");
            fix.setProvince("");
        } catch (RuntimeException e) {
            fix.setErrorCode(13);
            fix.setErrorInfo("no location set (weatherclear.location)");
        }
        return fix;
    }
}
