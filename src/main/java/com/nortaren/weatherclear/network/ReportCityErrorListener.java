package com.nortaren.weatherclear.network;

import com.nortaren.weatherclear.base.AppLogger;
import com.c.a.s;
import com.c.a.x;

/**
 * Failure of the city report is only logged; it is not retried beyond the retry policy.
 */
final class ReportCityErrorListener implements s.a_2 {

    @Override
    public void a(x error) {
        AppLogger.logInfo("ReportSearchCity", "fail " + error);
    }
}
