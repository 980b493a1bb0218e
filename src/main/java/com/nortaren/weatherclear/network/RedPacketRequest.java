package com.nortaren.weatherclear.network;

import com.android.volley.toolbox.m;
import com.c.a.s;

import java.util.HashMap;
import java.util.Map;

/**
 * POST request for detection with an empty parameter map.
 */
class RedPacketRequest extends m {
    final RedPacketDetector detector;

    RedPacketRequest(RedPacketDetector detector, int method, String url, s.b_2 listener, s.a_2 errorListener) {
        super(method, url, listener, errorListener);
        this.detector = detector;
    }

    @Override
    protected Map<String, String> i() {
        // Returns a fresh map each time.
        return new HashMap<String, String>();
    }
}
