/*
 * Response listener for city reports that logs the server's reply as a warning and does nothing
 * else.
 */
package com.nortaren.weatherclear.network;

import com.nortaren.weatherclear.base.AppLogger;
import com.android.volley.Response;

final class ReportCityListener implements Response.Listener<String> {
    @Override
    public void onResponse(String response) {
        AppLogger.logWarning("ReportSearchCity", "onResponse" + response);
    }
}
