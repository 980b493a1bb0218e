/*
 * Sends a detection POST only when preferences report the last check as stale and no request is in
 * flight. It uses one shared detector and the Volley queue held by ImageLoader; the response and
 * error listeners clear the detecting flag.
 */
package com.nortaren.weatherclear.network;

import com.nortaren.weatherclear.base.AppLogger;
import com.nortaren.weatherclear.core.App;
import com.nortaren.weatherclear.model.WeatherPreferences;
import com.android.volley.Request;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.extra.ImageLoader;

public class RedPacketDetector {

    /**
     * Static and package-visible so both listeners can reset it; true while a request is
     * outstanding.
     */
    static boolean detecting = false;

    /**
     * The holder class defers creating the instance until getInstance first touches it, and class
     * initialization runs only once.
     */
    static private class InstanceHolder {
        private static final RedPacketDetector instance = new RedPacketDetector();
    }

    public static RedPacketDetector getInstance() {
        return InstanceHolder.instance;
    }

    private static class DetectRetryPolicy extends DefaultRetryPolicy {
        DetectRetryPolicy() {
            super(10000, 10, 2f);
        }

        @Override
        public void retry(VolleyError error) throws VolleyError {
            super.retry(error);
            AppLogger.logWarning("KBAPPRedPacketDetect", error.getMessage());
        }
    }


    public void detect() {
        if (!detecting && WeatherPreferences.getInstance().isRedPacketCheckStale()) {
            detecting = true;
            // The check time is stored when the request starts, so it records the attempt even if
            // the request later fails.
            WeatherPreferences.getInstance().setRedPacketCheckTime(System.currentTimeMillis());
            AppLogger.logInfo("KBAPPRedPacketDetect", "detect");
            final RedPacketResponseListener responseListener
                    = new RedPacketResponseListener(this);
            final RedPacketErrorListener errorListener
                    = new RedPacketErrorListener(this);
            final RedPacketRequest request = new RedPacketRequest(this,
                    Request.Method.POST, "https://data.forecast.example/weather_new.json", responseListener,
                    errorListener);
            request.setShouldCache(false);
            // Same retry scheme as city reporting: timeouts of 10000, 30000, 90000 ms and so on,
            // up to 10 retries, each one logged.
            request.setRetryPolicy(new DetectRetryPolicy());
            ImageLoader.getInstance(App.getInstance()).getRequestQueue().add(request);
        } else {
            AppLogger.logInfo("KBAPPRedPacketDetect", "detect " + detecting);
        }

    }

}
