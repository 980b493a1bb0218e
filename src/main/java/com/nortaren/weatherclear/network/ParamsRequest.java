package com.nortaren.weatherclear.network;

import com.android.volley.toolbox.m;
import com.c.a.s;

import java.util.Map;

/**
 * Request whose parameters come from a flat key, value array.
 */
final class ParamsRequest extends m {

    // alternating keys and values
    final String[] params;

    ParamsRequest(int method, String url, s.b_2 listener, s.a_2 errorListener, String[] paramList) {
        super(method, url, listener, errorListener);
        // The array is kept by reference; a later change to it changes the parameters sent.
        params = paramList;
    }

    @Override
    public Map<String, String> f()  {
        Map<String, String> m = super.f();
        if (params != null) {
            // An odd length throws ArrayIndexOutOfBoundsException on the last key, e.g. three
            // entries read index 3.
            for (int i = 0; i < params.length; i += 2) {
                m.put(params[i], params[i + 1]);
            }
        }
        return m;
    }
}
