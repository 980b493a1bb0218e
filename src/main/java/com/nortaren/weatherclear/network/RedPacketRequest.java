/*
 * String request for the detection call. getParams returns an empty map, so Volley encodes no form
 * body and the POST carries only its URL and headers.
 */
package com.nortaren.weatherclear.network;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

class RedPacketRequest extends StringRequest {
    final RedPacketDetector detector;

    RedPacketRequest(RedPacketDetector detector, int method, String url, Response.Listener listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.detector = detector;
    }

    @Override
    protected Map<String, String> getParams() {
        return new HashMap<String, String>();
    }
}
