/*
 * String request whose extra name/value pairs are sent as HTTP headers, put into the map that
 * StringRequest returns.
 */
package com.nortaren.weatherclear.network;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

final class ParamsRequest extends StringRequest {

    // alternating keys and values
    final String[] params;

    ParamsRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener, String[] paramList) {
        super(method, url, listener, errorListener);
        params = paramList;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> m = super.getHeaders();
        if (params != null) {
            // The array must have even length, because an odd length throws
            // ArrayIndexOutOfBoundsException at the last name. A repeated name keeps its last
            // value.
            for (int i = 0; i < params.length; i += 2) {
                m.put(params[i], params[i + 1]);
            }
        }
        return m;
    }
}
