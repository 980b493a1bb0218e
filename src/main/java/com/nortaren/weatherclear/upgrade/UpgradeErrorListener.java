/*
 * Handles a failed version request by logging the error and clearing the api's loading flag; the
 * caller's ResultCallback is not called on this path.
 */
package com.nortaren.weatherclear.upgrade;

import com.nortaren.weatherclear.base.AppLogger;
import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;

class UpgradeErrorListener implements ErrorListener {

    final UpgradeApi upgradeApi;

    UpgradeErrorListener(UpgradeApi upgradeApi) {
        this.upgradeApi = upgradeApi;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        AppLogger.logInfo("UpgradeAppApi", error.getMessage());
        upgradeApi.loading = false;
    }
}
