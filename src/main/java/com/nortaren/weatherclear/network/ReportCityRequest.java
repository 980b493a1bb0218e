package com.nortaren.weatherclear.network;

import com.android.volley.toolbox.m;
import com.c.a.s;

import java.util.HashMap;
import java.util.Map;

/**
 * Request for city reports; the parameter map is always empty, so all data goes in the URL.
 */
final class ReportCityRequest extends m {

    ReportCityRequest(int method, String url, s.b_2 listener, s.a_2 errorListener) {
        super(method, url, listener, errorListener);
    }

    @Override
    protected Map<String, String> i() {
        // Returns a new empty map on each call.
        return new HashMap<String, String>();
    }
}
