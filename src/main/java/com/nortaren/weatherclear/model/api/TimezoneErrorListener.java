package com.nortaren.weatherclear.model.api;

import com.nortaren.weatherclear.model.AppSession;
import com.c.a.s;
import com.c.a.x;

/**
 * Only records the message; no status changes and no callback runs for a failed timezone lookup.
 */
class TimezoneErrorListener implements s.a_2 {
    final WeatherRequester owner;

    TimezoneErrorListener(
        WeatherRequester requester
    ) {
        this.owner = requester;
    }


    @Override
    public void a(x error) {
        AppSession.setCurrentSession(error.getMessage());
    }
}
