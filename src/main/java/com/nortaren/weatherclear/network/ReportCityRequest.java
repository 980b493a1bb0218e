/*
 * String request for city reports with an empty form parameter map. With the GET that
 * CitySearchReporter uses, all data travels in the URL query string.
 */
package com.nortaren.weatherclear.network;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

final class ReportCityRequest extends StringRequest {

    ReportCityRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    @Override
    protected Map<String, String> getParams() {
        return new HashMap<String, String>();
    }
}
