/*
 * Handles a failed asynchronous real-time request: marks real-time as failed, records the error
 * message in the session, has the owner report the combined result, then logs a failure event to
 * the statistics service.
 */
package com.nortaren.weatherclear.model.api;

import com.nortaren.weatherclear.core.App;
import com.nortaren.weatherclear.model.AppSession;
import com.baidu.mobstat.StatService;
import com.android.volley.Response;
import com.android.volley.VolleyError;

class RealTimeErrorListener implements Response.ErrorListener {
    final WeatherRequester owner;

    RealTimeErrorListener(WeatherRequester requester) {
        this.owner = requester;
    }


    @Override
    public void onErrorResponse(VolleyError error) {
        owner.realTimeStatus = 0;
        AppSession.setCurrentSession(error.getMessage());
        owner.dispatchResult();
        // The statistics event is sent after the dispatch, so it is logged even when the callback
        // reports failure.
        StatService.onEvent(App.getInstance().appContext, "weather_error_us", "天气请求失败", 1);

    }
}
