/*
 * Error listener for the detection request: logs the Volley error message and clears the shared
 * detecting flag so that a later detect call can start again.
 */
package com.nortaren.weatherclear.network;

import com.nortaren.weatherclear.base.AppLogger;
import com.android.volley.Response;
import com.android.volley.VolleyError;

class RedPacketErrorListener implements Response.ErrorListener {
    final RedPacketDetector detector;

    RedPacketErrorListener(RedPacketDetector detector) {
        this.detector = detector;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        AppLogger.logInfo("KBAPPRedPacketDetect", error.getMessage());
        RedPacketDetector.detecting = false;
    }
}
