package com.nortaren.weatherclear.network;

import com.nortaren.weatherclear.base.AppLogger;
import com.c.a.s;

/**
 * Only logs the city report reply.
 */
final class ReportCityListener implements s.b_2<String> {
    @Override
    public void a(String response) {
        AppLogger.logWarning("ReportSearchCity", "onResponse" + response);
    }
}
