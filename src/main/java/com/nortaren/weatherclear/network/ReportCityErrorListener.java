/*
 * Error listener for city reports that only logs the failure at info level and retries nothing.
 */
package com.nortaren.weatherclear.network;

import com.nortaren.weatherclear.base.AppLogger;
import com.android.volley.Response;
import com.android.volley.VolleyError;

final class ReportCityErrorListener implements Response.ErrorListener {

    @Override
    public void onErrorResponse(VolleyError error) {
        AppLogger.logInfo("ReportSearchCity", "fail " + error);
    }
}
